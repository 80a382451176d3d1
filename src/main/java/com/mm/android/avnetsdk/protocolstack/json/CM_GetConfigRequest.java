/*
 * Builds the frame that reads a named configuration from the device: the JSON body calls
 * configManager.getConfig with params holding the name and, when set, the channel, behind a
 * 32-byte binary header. Deserialize returns false without reading anything.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置的数据包 说明
 *
 */
public class CM_GetConfigRequest implements IPDU{

	/**
	 * -1 leaves the channel key out of params; channel 0 is still sent.
	 */
	public int mChannelID = -1;
	public String mMethodName;
	public int m_nSequenceID = 0;
	public byte[] m_session;
	public CM_GetConfigRequest() {

	}
	public CM_GetConfigRequest(int channelID, String methodName, int sequenceID,
			byte[] sessionID) {
		this.mChannelID = channelID;
		this.mMethodName = methodName;
		this.m_nSequenceID = sequenceID;
		this.m_session = sessionID;
	}

	@Override
	public byte[] Serialize() {
		byte[] byRet = null;
		String szJsonString;
		try {
			JSONObject params = new JSONObject();
			params.put("name", mMethodName);
			if (mChannelID != -1) {
				params.put("channel", mChannelID);
			}
			ByteBuffer bb = ByteBuffer.wrap(m_session);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// m_session needs at least four bytes; 02 00 00 00 read little-endian gives session 2,
			// and the same raw bytes go to header offset 24.
			int session = bb.getInt(0);
			JSONObject root = new JSONObject();
			root.put("method", "configManager.getConfig");
			root.put("params", params);
			root.put("id", m_nSequenceID);
			root.put("session", session);
			szJsonString = root.toString();
			byte[] data = szJsonString.getBytes("utf-8");
			int nPacketLength = data.length;
			// A JSON or encoding failure returns null; otherwise a 60-byte body gives a 92-byte
			// frame.
			byRet = new byte[nPacketLength + 32];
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
