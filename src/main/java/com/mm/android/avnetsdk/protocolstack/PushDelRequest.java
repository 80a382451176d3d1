/*
 * Builds a request that deletes a mobile push registration from a device's configuration: a JSON
 * configManager.deleteConfig call for the entry named after the register id. The 4-byte session is
 * decoded into the JSON and also copied raw into the header. The header carries type 0xf6, the
 * body length at offsets 4 and 16, the sequence id at 8 and the session bytes at 24..27.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDelRequest implements IPDU {

	public String m_strRegisterId;
	
	public int m_nSequenceID;
	
	/**
	 * Must hold at least four bytes; they are read as a little-endian int for the JSON and copied
	 * unchanged into the header.
	 */
	public byte[] m_session;

	public PushDelRequest() {
	}

	public PushDelRequest(String registerId, byte[] session, int sequenceId) {
		this.m_strRegisterId = registerId;
		this.m_session = session;
		this.m_nSequenceID = sequenceId;
	}

	@Override
	public boolean Deserialize(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] szContent = null;
		JSONObject jo = new JSONObject();
		try {
			JSONObject jo_params = new JSONObject();
			// Example: register id abc targets the entry "MobilePushNotification.abc", with an
			// empty options list.
			jo_params.put("name", "MobilePushNotification." + m_strRegisterId);
			jo_params.put("options", new JSONArray());
			jo.put("id", m_nSequenceID);
			jo.put("method", "configManager.deleteConfig");
			jo.put("params", jo_params);
			ByteBuffer bb = ByteBuffer.wrap(m_session);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// Example: session bytes 01 00 00 00 become the JSON number 1.
			int session = bb.getInt(0);
			jo.put("session", session);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null here, since szContent has not been assigned yet.
			return szContent;
		}

		try {
			// The length is counted in UTF-8 bytes, so non-ASCII text in the register id is sized
			// correctly in the header.
			szContent = jo.toString().getBytes("utf-8");
			byte[] buffer = new byte[32 + szContent.length];
			buffer[0] = (byte) 0xf6;
			ExtByte.DWORD(buffer, 4, szContent.length);
			ExtByte.DWORD(buffer, 8, m_nSequenceID);
			ExtByte.DWORD(buffer, 16, szContent.length);
			System.arraycopy(m_session, 0, buffer, 24, 4);
			System.arraycopy(szContent, 0, buffer, 32, szContent.length);
			szContent = buffer;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return szContent;
		}
		return szContent;
	}

}
