/*
 * Builds a configManager.getConfig call as UTF-8 JSON after a 32-byte binary header. The config
 * name and the optional channel go into params. The sequence id and session are written both into
 * the JSON and into the header. Callers fill the fields, directly or through the constructor,
 * before calling Serialize; Deserialize always returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class F6ConfigGetRequest implements IPDU {

    /**
     * -1 means no channel, and the "channel" key is then left out of params.
     */
    public int 		mChannelID = -1;
    public String 	mMethodName;
    public int 		m_nSequenceID;
    public byte[] 	m_session;

    public F6ConfigGetRequest()
    {

    }

    /**
     * mMethodName is taken from the method argument and ends up as params.name.
     */
    public F6ConfigGetRequest(String name, int channel, String method, int sequenceId, byte[] session)
    {
        mChannelID 		= channel;
        mMethodName 	= method;
        m_nSequenceID 	= sequenceId;
        m_session		= session;
    }

    public boolean Deserialize(byte[] buff)
    {
        return false;
    }

    @Override
    public byte[] Serialize() {
        byte[] dbuff = null;
        JSONObject jsonParam = null;
        try {
            //create param
            JSONObject parameters 	= new JSONObject();
            parameters.put("name", mMethodName);
            if(mChannelID != -1)
            	parameters.put("channel", mChannelID);
            //create session
            ByteBuffer bb = ByteBuffer.wrap(m_session);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // The session is read as a little-endian int from the first four bytes, so m_session
            // needs at least four.
            int session = bb.getInt(0);
            //wrap into json
            String Method = "configManager.getConfig";
            jsonParam = new JSONObject();
            jsonParam.put("method", 		Method);
            jsonParam.put("params", 		parameters);
            jsonParam.put("id",			 	m_nSequenceID);
            // For name "X", channel 0, id 5 and session bytes 01 00 00 00, the body is
            // {"method":"configManager.getConfig","params":{"name":"X","channel":0},"id":5,"session":1},
            // apart from key order.
            jsonParam.put("session", 		session);
            //parse to bytes
            String strMessage = jsonParam.toString();
            Log.d("test",strMessage);
            byte[] msgbuff = strMessage.getBytes("utf-8");
            int nLength  = msgbuff.length;
            dbuff = new byte[32 + nLength];
            //header
            dbuff[0] = (byte) 0xf6;
            dbuff[1] = 0x00;
            dbuff[2] = 0x00;
            dbuff[3] = 0x00;
            ExtByte.DWORD(dbuff, 4, nLength);
            ExtByte.DWORD(dbuff, 8, m_nSequenceID);
            // The body length is stored at offsets 4 and 16, and the raw session bytes at 24-27.
            ExtByte.DWORD(dbuff, 16, nLength);
            //sessionID
            System.arraycopy(m_session, 0, dbuff, 24, 4);
            //ext
            System.arraycopy(msgbuff, 0, dbuff, 32, nLength);
        }catch (JSONException e){
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The exceptions are thrown before dbuff is allocated, so a failure yields null.
        return dbuff;
    }
}
