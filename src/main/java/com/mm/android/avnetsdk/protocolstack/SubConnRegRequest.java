/*
 * Serializes a sub-connection registration in one of two forms chosen by m_nProtocolVersion. Below
 * 6 it is a fixed 32-byte binary packet; at 6 and above it is a text AckSubChannel request. Both
 * forms read the first four bytes of m_sessionID, so it must hold at least 4 bytes before
 * Serialize.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SubConnRegRequest implements IPDU {
	
	public int m_nProtocolVersion = 5;
	public byte[] m_sessionID = null;
	public int m_nConnectID = 0;
	public int m_nChannelCount = 0;

	private byte[] SerializeForVersion5() {
		byte[] subRegistData = new byte[32];
        subRegistData[0]  = (byte)0xf1;

        System.arraycopy(m_sessionID, 0, subRegistData, 8, 4);
        
        int flag = 1;
        // Flag 2 goes with the connection whose id equals the channel count, 1 with every other;
        // e.g. count 4 and id 4 give flag 2 and byte 13 = 5.
        if (m_nConnectID == m_nChannelCount) {
        	flag = 2;
        }
        
        subRegistData[12] = (byte)flag;
        subRegistData[13] = (byte)(m_nConnectID+1);
        
        return subRegistData;
	}
	
	private byte[] SerializeForVersion6() {
		ByteBuffer buffer = ByteBuffer.wrap(m_sessionID);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Read little-endian, so session bytes 10 00 00 00 become 16 in the SessionID line.
        int nSession = buffer.getInt(0);
        
        String format = "TransactionID:0\r\n"
    			+ "Method:GetParameterNames\r\n"
    			+ "ParameterName:Dahua.Device.Network.ControlConnection.AckSubChannel\r\n"
    			+ "SessionID:%d\r\n"
    			+ "ConnectionID:%d\r\n\r\n";
        
        String strNotifyMsg =
            String.format(format, nSession, m_nConnectID);

		// Uses the platform default charset; the formatted text is all ASCII, so its length in
		// bytes equals its length in chars.
		byte[] b = strNotifyMsg.getBytes();
		
		byte[] subRegistData = new byte[32 + b.length];
        subRegistData[0]  = (byte)0xf4;
        ExtByte.DWORD(subRegistData, 4, b.length);

        System.arraycopy(b, 0, subRegistData, 32, b.length);
        
        return subRegistData;
	}
	
	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		if (m_nProtocolVersion >= 0x06) {
			return SerializeForVersion6();
		} else {
			return SerializeForVersion5();
		}
	}

}
