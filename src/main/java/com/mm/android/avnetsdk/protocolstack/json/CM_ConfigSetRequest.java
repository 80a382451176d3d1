/*
 * Builds the frame that writes a configuration to the device: the JSON body calls
 * configManager.setConfig with params holding the table array, the name and, when set, the
 * channel, behind a 32-byte binary header. Only Serialize is meaningful; Deserialize returns
 * false.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置配置的数据包 说明
 *
 */
public class CM_ConfigSetRequest implements IPDU{
	public CM_ConfigSetRequest() {
	}
	public CM_ConfigSetRequest(int channelID, String methodName, JSONArray table, int sequenceID, byte[] sessionID) {
		this.mChannelID = channelID;
		this.mMethodName = methodName;
		this.mTable = table;
		this.m_nSequenceID = sequenceID;
		this.m_session = sessionID;
	}
	/**
	 * -1 means no channel, so the channel key is left out of params; 0 is sent as a real channel.
	 */
	public int mChannelID = -1;
	public String mMethodName;
	public JSONArray mTable;
	public int m_nSequenceID = 0;
	public byte[] m_session;

	@Override
	public byte[] Serialize() {
		byte[] byRet = null;
		String szJsonString;
		try {
			JSONObject params = new JSONObject();
			params.put("table", mTable);
			params.put("name", mMethodName);
			if (mChannelID != -1) {
				params.put("channel", mChannelID);
			}
			ByteBuffer bb = ByteBuffer.wrap(m_session);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// m_session needs at least four bytes, read little-endian as the JSON session number
			// and copied raw to header offset 24.
			int session = bb.getInt(0);
			JSONObject root = new JSONObject();
			root.put("params", params);
			root.put("method", "configManager.setConfig");
			root.put("id", m_nSequenceID);
			root.put("session", session);
			szJsonString = root.toString();
			byte[] data = szJsonString.getBytes("utf-8");
			int nPacketLength = data.length;
			// Header layout: byte 0 is 0xF6, offsets 4 and 16 hold the body length and offset 8
			// the sequence id; a 100-byte body gives a 132-byte frame.
			byRet = new byte[nPacketLength+32];
			byRet[0] = (byte) 0xF6;
			ExtByte.DWORD(byRet, 4, nPacketLength);
			ExtByte.DWORD(byRet, 8, m_nSequenceID);
			ExtByte.DWORD(byRet, 16, nPacketLength);
			System.arraycopy(m_session, 0, byRet, 24, 4);
			System.arraycopy(data, 0, byRet, 32, nPacketLength);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return byRet;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

}
