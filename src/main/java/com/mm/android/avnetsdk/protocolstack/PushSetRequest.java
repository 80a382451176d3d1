/*
 * Builds a JSON configManager.setConfig request that registers a mobile push subscription, then
 * wraps it behind a 32-byte binary header. The constructor fills the registration, account,
 * sequence and session fields. The server, device-name and device-id fields are public and must be
 * assigned separately before Serialize, which reads all of them. Deserialize ignores its input and
 * returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSetRequest implements IPDU {
	public String m_registerId;
	public long m_periodOfValidity;
	public String m_email;
	public String m_passWord;
	public String m_strAuthServerAddr;
	public int m_nAuthServerPort;
	public int m_nPushServerPort;
	public String m_strPushServerAddr;
	/**
	 * Maps each subscription code to a Collection of indexes or to null; Serialize casts every
	 * non-null value to Collection, and an empty map yields an empty Subscribes array.
	 */
	public HashMap m_pushList = new HashMap();
	public String m_strDevName;
	public String m_strDevID;
	public int m_nSequenceID;
	/**
	 * Must hold at least 4 bytes: the first four are read little-endian as the JSON session number
	 * and are also copied raw into the header.
	 */
	public byte[] m_session;

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	public PushSetRequest() {
	}

	public PushSetRequest(String strRegisterID, long nIntervalTime, String strEmail, String strPassword, HashMap pushList, int nSequenceID, byte[] session)
	{
		m_nSequenceID = nSequenceID;
		m_session = session;
		m_registerId = strRegisterID;
        m_periodOfValidity = nIntervalTime;
        m_email = strEmail;
        m_passWord = strPassword;

        m_pushList = pushList;
	}
	
	@Override
	public byte[] Serialize() 
	{
		JSONObject pushJson = null;
		JSONObject obj = null;
		try {
			pushJson = new JSONObject();
			pushJson.put("ServerType", "Android");
			pushJson.put("PeriodOfValidity", m_periodOfValidity);
			pushJson.put("AuthServerAddr", m_strAuthServerAddr);
			pushJson.put("AuthServerPort", m_nAuthServerPort);
			pushJson.put("PushServerAddr", m_strPushServerAddr);
			pushJson.put("PushServerPort", m_nPushServerPort);
			pushJson.put("User", m_email);
			pushJson.put("Password", m_passWord);
			pushJson.put("Certificate", "");
			pushJson.put("SecretKey", "");
			pushJson.put("DevName", m_strDevName);
			pushJson.put("DevID", m_strDevID);
			
			JSONArray jsonArray = new JSONArray();            
			Set set = m_pushList.entrySet();            
			for (Iterator iter = set.iterator(); iter.hasNext();) { 
				JSONObject jsonObj = new JSONObject();
			  Map.Entry entry = (Map.Entry) iter.next();  
			  jsonObj.put("Code", entry.getKey());
			  // org.json removes a key whose value is null, so such an entry carries only Code;
			  // the same holds for any of the string fields above left null.
			  if (entry.getValue() == null) {
				  jsonObj.put("Indexs", null);
			  } else {
				  JSONArray array = new JSONArray((Collection)entry.getValue());  
				  jsonObj.put("Indexs", array);
			  }
			  jsonArray.put(jsonObj);
			}  
			pushJson.put("Subscribes", jsonArray); 
			
			JSONObject table = new JSONObject();
			// The subscription object is nested under the registration id, giving
			// params.table.<registerId>.{ServerType, ..., Subscribes}.
			table.put(m_registerId, pushJson);
			JSONObject params = new JSONObject();
			params.put("table", table);
			params.put("name", "MobilePushNotification");
			params.put("channel", -1);
			
			ByteBuffer buffer = ByteBuffer.wrap(m_session);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
	        // Example: session bytes 01 02 00 00 read little-endian give 0x0201 = 513.
	        int nSession = buffer.getInt(0);
			obj = new JSONObject();
			obj.put("method", "configManager.setConfig");
			obj.put("params", params);
			obj.put("session", nSession);
			obj.put("id", m_nSequenceID);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		byte[] nDataSend = null;
		try {
			byte[] b = obj.toString().getBytes("utf-8");
			// Header filled below: body length at offsets 4 and 16, sequence id at 8, the four raw
			// session bytes at 24, and the UTF-8 body from 32; every other header byte stays zero.
			nDataSend = new byte[32 + b.length];
			nDataSend[0]  = (byte)0xf6;
			nDataSend[1]  = 0x00;
			nDataSend[2]  = 0x00;
			nDataSend[3]  = 0x00;
			ExtByte.DWORD(nDataSend, 4, b.length);
			ExtByte.DWORD(nDataSend, 8, m_nSequenceID);
			
			ExtByte.DWORD(nDataSend, 16, b.length);
			System.arraycopy(m_session, 0, nDataSend, 24, 4);
			System.arraycopy(b, 0, nDataSend, 32, b.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return nDataSend;
	}

}
