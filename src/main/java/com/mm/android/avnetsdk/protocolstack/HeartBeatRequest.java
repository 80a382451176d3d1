package com.mm.android.avnetsdk.protocolstack;

/**
 * Keep-alive packet (0xa1, header only); the recorder does not answer it.
 */
public class HeartBeatRequest implements IPDU {

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] dbuff = new byte[32];
		dbuff[0] = (byte) 0xa1;
		return dbuff;
	}
}
