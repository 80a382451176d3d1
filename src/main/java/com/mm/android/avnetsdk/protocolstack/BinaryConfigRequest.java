package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Binary configuration get (0xa3) or set (0xc2): [8] type, [9] sub type, [10] expand data, the
 * configuration block as the body of a set. A get is answered with 0xb3 and the block, a set with
 * 0xc1 and a result at [8] (0 = done). The media-ability query (0x82) carries the info type at
 * [8..11] and the channel at [12..15] and is answered with 0x83.
 */
public class BinaryConfigRequest implements IPDU {

	public static final byte CMD_GET = (byte) 0xa3;
	public static final byte CMD_SET = (byte) 0xc2;
	public static final byte CMD_MEDIA_ABILITY = (byte) 0x82;

	private byte m_cmd;
	private int m_nType;
	private int m_nSubType;
	private byte m_nExpand;
	private byte[] m_body;

	public BinaryConfigRequest(byte cmd, int nType, int nSubType, byte nExpand, byte[] body) {
		m_cmd = cmd;
		m_nType = nType;
		m_nSubType = nSubType;
		m_nExpand = nExpand;
		m_body = body == null ? new byte[0] : body;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] dbuff = new byte[32 + m_body.length];
		dbuff[0] = m_cmd;
		ExtByte.DWORD(dbuff, 4, m_body.length);
		if (m_cmd == CMD_MEDIA_ABILITY) {
			ExtByte.DWORD(dbuff, 8, m_nType);
			ExtByte.DWORD(dbuff, 12, m_nSubType);
		} else {
			dbuff[8] = (byte) m_nType;
			dbuff[9] = (byte) m_nSubType;
			dbuff[10] = m_nExpand;
		}
		System.arraycopy(m_body, 0, dbuff, 32, m_body.length);
		return dbuff;
	}
}
