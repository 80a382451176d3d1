/*
 * Builds the frame that asks a device for its alarm capabilities: a JSON body naming
 * alarm.getAlarmCaps with the sequence id and session, placed behind a 32-byte binary header.
 * Deserialize returns false without reading anything, so only Serialize is used.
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
 * 获取报警能力请求的数据包 说明
 *
 */
public class AM_GetAlarmCapsRequest implements IPDU{
	public AM_GetAlarmCapsRequest()
	{

	}
	public  AM_GetAlarmCapsRequest(int sequenceID,byte[] session)
	{
		this.m_nSequenceID = sequenceID;
		this.m_session = session;
	}
	public int m_nSequenceID = 0;
	public byte[] m_session;

	@Override
	public byte[] Serialize() {
		byte[] byRet = null;
		String szJsonString;
		try {
			ByteBuffer bb = ByteBuffer.wrap(m_session);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// m_session needs at least four bytes; read little-endian they become the JSON session
			// number, so 01 00 00 00 gives 1.
			int session = bb.getInt(0);
			JSONObject root = new JSONObject();
			root.put("method", "alarm.getAlarmCaps");
			root.put("id", m_nSequenceID);
			root.put("session", session);
			szJsonString = root.toString();
			byte[] data = szJsonString.getBytes("utf-8");
			int nPacketLength = data.length;
			// A 50-byte body gives an 82-byte frame with the body at offsets 32 to 81; a JSON or
			// encoding failure returns null instead.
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
