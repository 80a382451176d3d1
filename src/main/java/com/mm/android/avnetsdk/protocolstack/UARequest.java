package com.mm.android.avnetsdk.protocolstack;

/**
 * User rights query (0xa6): [8] 1 for the rights list, 9 for the accounts. Answered with 0xb5.
 */
public class UARequest implements IPDU {

	private byte mType;

	public UARequest(byte type) {
		mType = type;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = new byte[32];
		data[0] = (byte) 0xa6;
		data[8] = mType;
		return data;
	}
}
