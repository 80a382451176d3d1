/*
 * A subclass must fill mJsonString, normally through buildSetConfig, before Serialize runs, and
 * m_session must hold at least four bytes by then. m_nSequenceID goes into both the header and the
 * JSON id.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.nio.charset.StandardCharsets;

/**
 * Base of the F6 set requests: a subclass builds mJsonString, then Serialize frames it into mData
 * (0xf6, length at [4] and [16], the id at [8], the session at [24]).
 */
public class F6ConfigSetRequest implements IPDU {

	public String mMethodName;
	/**
	 * -1 keeps "channel" out of the JSON params.
	 */
	public int mChannelID = -1;
	public int m_nSequenceID;
	public byte[] m_session;
	protected String mJsonString;
	protected byte[] mData;

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		// The length fields count UTF-8 bytes, which exceed the character count for non-ASCII
		// text.
		byte[] json = mJsonString.getBytes(StandardCharsets.UTF_8);
		mData = new byte[32 + json.length];
		mData[0] = (byte) 0xf6;
		ExtByte.DWORD(mData, 4, json.length);
		ExtByte.DWORD(mData, 8, m_nSequenceID);
		ExtByte.DWORD(mData, 16, json.length);
		// The session's first four bytes go in raw; buildSetConfig sends the same bytes as an int.
		System.arraycopy(m_session, 0, mData, 24, 4);
		System.arraycopy(json, 0, mData, 32, json.length);
		return mData;
	}

	/** {"params":{"table":table,"name":...[,"channel":...],"options":""},"method":"configManager.setConfig",...} */
	protected void buildSetConfig(Object table) throws org.json.JSONException {
		org.json.JSONObject params = new org.json.JSONObject();
		params.put("table", table);
		params.put("name", mMethodName);
		if (mChannelID != -1) {
			params.put("channel", mChannelID);
		}
		params.put("options", "");
		org.json.JSONObject json = new org.json.JSONObject();
		json.put("params", params);
		json.put("method", "configManager.setConfig");
		json.put("id", m_nSequenceID);
		json.put("session", ExtByte.DINT(m_session, 0));
		mJsonString = json.toString();
	}
}
