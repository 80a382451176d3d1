package com.mm.android.avnetsdk.protocolstack;

/**
 * System-info query (0xa4, the info type at [8]); the recorder answers 0xb4 with the same type.
 */
public class SysInfoRequest implements IPDU {

	private int m_nType;

	public SysInfoRequest(int nType) {
		m_nType = nType;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] dbuff = new byte[32];
		dbuff[0] = (byte) 0xa4;
		dbuff[8] = (byte) m_nType;
		return dbuff;
	}
}
