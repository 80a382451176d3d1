package com.mm.android.avnetsdk.protocolstack;

/**
 * Keeps a reply as it came: the header and the body.
 */
public class RawResponse implements IPDU {

	public byte[] m_data = null;

	@Override
	public boolean Deserialize(byte[] data) {
		m_data = data;
		return data != null && data.length >= 32;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}

	/**
	 * @return the bytes after the 32-byte header
	 */
	public byte[] getBody() {
		byte[] body = new byte[m_data.length - 32];
		System.arraycopy(m_data, 32, body, 0, body.length);
		return body;
	}
}
