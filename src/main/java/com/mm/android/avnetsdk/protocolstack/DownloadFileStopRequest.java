/*
 * Encodes a stop command for a playback download on one channel. Below protocol version 6 it is a
 * bare 32-byte binary packet; from version 6 it is a text block naming the channel and connection
 * after a 32-byte header.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class DownloadFileStopRequest implements IPDU {
    public int m_nChannelID = 0;
    public int mProtocolVer = 0; 
    public int mConnectId = 0;
    
    @Override
    public boolean Deserialize(byte[] buff) {
        return false;
    }

    @Override
    public byte[] Serialize() {
        byte[] dbuff = null;
        if(mProtocolVer < 6) 
        {
	        dbuff = new byte[32];
	        dbuff[0] = (byte) 0xc9;
	        // Channels are one-based on the wire, so channel 0 goes out as 1.
	        dbuff[8] = (byte) (m_nChannelID + 1);
        }
        else
        {
        	String extService = "TransactionID:0\r\nMethod:GetParameterNames\r\nParameterName:Dahua" +
        			".Device.Network.PlayBack.Stop\r\nchannel:%d\r\nConnectionID:%d\r\n\r\n";
        	String strExt = String.format(extService, (m_nChannelID+1), mConnectId);
        	
        	// Offset 4 holds the length of the text that follows the 32-byte header.
        	int extSize = strExt.length();
        	dbuff = new byte[32 + extSize];
        	dbuff[0] = (byte) 0xf4;
        	System.arraycopy(strExt.getBytes(), 0, dbuff, 32, strExt.length());
        	ExtByte.DWORD(dbuff, 4, extSize);
        }
        return dbuff;
    }
}
