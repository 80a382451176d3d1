package com.mm.android.avnetsdk.protocolstack;

/**
 * Asks for the channel names (0xa8); answered with 0xb8.
 */
public class ChannelNameGetRequest implements IPDU {

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = new byte[32];
		data[0] = (byte) 0xa8;
		return data;
	}
}
