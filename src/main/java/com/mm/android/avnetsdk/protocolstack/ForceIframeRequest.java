package com.mm.android.avnetsdk.protocolstack;

/**
 * Asks for an I-frame on a channel (0x80, the 0-based channel at [8]); no answer.
 */
public class ForceIframeRequest implements IPDU {

	private int m_nChannelID;

	public ForceIframeRequest(int nChannelID) {
		m_nChannelID = nChannelID;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] dbuff = new byte[32];
		dbuff[0] = (byte) 0x80;
		dbuff[8] = (byte) m_nChannelID;
		return dbuff;
	}
}
