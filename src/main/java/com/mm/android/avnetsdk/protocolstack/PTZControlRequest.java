package com.mm.android.avnetsdk.protocolstack;

/**
 * PTZ command (0x12): [8] channel (0-based), [9] direction (0 up, 1 down, 2 left, 3 right, 4 zoom
 * in, 5 zoom out), [10] speed, [11] 1 to stop, 0 to start. No answer.
 */
public class PTZControlRequest implements IPDU {

	private int m_nChannelID;
	private int m_nType;
	private int m_nSpeed;
	private boolean m_bStop;

	public PTZControlRequest(int nChannelID, int nType, int nSpeed, boolean bStop) {
		m_nChannelID = nChannelID;
		m_nType = nType;
		m_nSpeed = nSpeed;
		m_bStop = bStop;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] dbuff = new byte[32];
		dbuff[0] = (byte) 0x12;
		dbuff[8] = (byte) m_nChannelID;
		dbuff[9] = (byte) m_nType;
		dbuff[10] = (byte) m_nSpeed;
		dbuff[11] = (byte) (m_bStop ? 1 : 0);
		return dbuff;
	}
}
