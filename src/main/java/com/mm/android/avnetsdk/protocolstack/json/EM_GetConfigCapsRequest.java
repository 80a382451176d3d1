/*
 * Builds the frame that asks for the allowed ranges of encode settings: the JSON body calls
 * encode.getConfigCaps with params holding the config list converted by EncodeManagerParser and,
 * when a channel is set, the channel and stream, behind a 32-byte binary header. Deserialize
 * returns false.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取编码配置参数范围请求的数据包 说明
 *
 *
 */
public class EM_GetConfigCapsRequest implements IPDU{
    public EM_GetConfigCapsRequest()
    {

    }

    public EM_GetConfigCapsRequest(int sequenceID, byte[] session, int mChannel, String mStreamType, List mConfig) {
        this.m_nSequenceID = sequenceID;
        this.m_session = session;
        this.mChannelID = mChannel;
        this.mStreamType = mStreamType;
        this.mConfig = mConfig;
    }

    public int mChannelID = -1;
    /**
     * Sent only when mChannelID is not -1; the no-argument constructor keeps Main.
     */
    public String mStreamType = "Main";
    public List mConfig = null;
    public int m_nSequenceID = 0;
    public byte[] m_session;

    @Override
    public byte[] Serialize() {
        byte[] byRet = null;
        String szJsonString;
        try {
            // Conversion runs first, so a failure there returns null before any header is built.
            JSONArray jsarr = EncodeManagerParser.encodeToJSONArray(this.mConfig);
            JSONObject params = new JSONObject();
            params.put("config", jsarr);
            if(mChannelID != -1) {
                params.put("channel", mChannelID);
                params.put("stream", mStreamType);
            }

            ByteBuffer bb = ByteBuffer.wrap(m_session);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int session = bb.getInt(0);
            JSONObject root = new JSONObject();
            root.put("method", "encode.getConfigCaps");
            root.put("params", params);
            root.put("id", m_nSequenceID);
            root.put("session", session);
            szJsonString = root.toString();
            byte[] data = szJsonString.getBytes("utf-8");
            int nPacketLength = data.length;
            byRet = new byte[nPacketLength+32];
            byRet[0] = (byte) 0xF6;
            ExtByte.DWORD(byRet, 4, nPacketLength);
            ExtByte.DWORD(byRet, 8, m_nSequenceID);
            ExtByte.DWORD(byRet, 16, nPacketLength);
            // Same 32-byte header as the other requests: 0xF6 at byte 0, body length at offsets 4
            // and 16, sequence id at 8, and the session bytes at 24.
            System.arraycopy(m_session, 0, byRet, 24, 4);
            System.arraycopy(data, 0, byRet, 32, nPacketLength);
        }
        catch (Exception e)
        {
            // Every exception is caught here, including one from a null or too-short m_session, so
            // callers see only a null result.
            e.printStackTrace();
        }
        return byRet;
    }

    @Override
    public boolean Deserialize(byte[] data) {
        return false;
    }

}
