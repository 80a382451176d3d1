package com.mm.android.avnetsdk.protocolstack;

/**
 * Logout packet (0x0a, the session id at [8..11]); the recorder does not answer it.
 */
public class LogoutRequest implements IPDU {

	private byte[] m_sessionId = new byte[4];

	public void setSessionId(byte[] sessionId) {
		if (sessionId != null) {
			System.arraycopy(sessionId, 0, m_sessionId, 0, Math.min(4, sessionId.length));
		}
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] dbuff = new byte[32];
		dbuff[0] = (byte) 0x0a;
		System.arraycopy(m_sessionId, 0, dbuff, 8, 4);
		return dbuff;
	}
}
