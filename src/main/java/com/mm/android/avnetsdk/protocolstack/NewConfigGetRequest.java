/*
 * Builds a config-read request: JSON text naming the channel and config name, behind a 32-byte
 * header. The header holds type byte 0xf5, the body length at offset 4 and the caller's sequence
 * number at offset 8.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class NewConfigGetRequest implements IPDU {

	public int m_nChannel;

	public int m_nSequence;

	public String m_cfgName;

	public NewConfigGetRequest() {
	}

	public NewConfigGetRequest(int channel, int sequence, String szCFGName) {
		m_nChannel = channel;
		m_nSequence = sequence;
		m_cfgName = szCFGName;
	}

	@Override
	public boolean Deserialize(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		// The channel is sent one-based: an m_nChannel of 0 is written as "Channel":1. The name is
		// inserted as is, so it must not contain characters that need JSON escaping.
		String szContent = String.format("{\"Request\":{\"Channel\":%d,\"Name\":\"%s\",\"OperateType\":\"GetConfig\"}}",
				m_nChannel + 1, m_cfgName);

		byte[] buffer = new byte[32 + szContent.length()];
		buffer[0] = (byte) 0xf5;
		ExtByte.DWORD(buffer, 8, m_nSequence);
		System.arraycopy(szContent.getBytes(), 0, buffer, 32, szContent.length());
		ExtByte.DWORD(buffer, 4, szContent.length());
		return buffer;
	}

}
