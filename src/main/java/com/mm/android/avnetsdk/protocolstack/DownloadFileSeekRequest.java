/*
 * Encodes a seek within a playback download, either by time or by byte offset. Below protocol
 * version 6 it builds a binary 32-byte packet; otherwise it builds a text block after a 32-byte
 * header.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class DownloadFileSeekRequest implements IPDU
{
	public int m_nProtocolVersion = 0;
	public int m_nOffsetTime = 0;
	public int m_nOffsetByte = 0;
	public int m_nChannelID  = 0;
	public int m_nConnectID  = 0;

	@Override
	public boolean Deserialize(byte[] buff)
	{
		return false;
	}

	@Override
	public byte[] Serialize()
	{
		byte[] dbuff = null;

		if(m_nProtocolVersion < 6)
		{
			dbuff = new byte[32];
			dbuff[0] = (byte) 0xca;
			dbuff[8] = (byte) (m_nChannelID + 1);
			// This DWORD starts at the unaligned offset 9 and spans bytes 9-12; the byte offset
			// follows at 16.
			ExtByte.DWORD(dbuff, 9, m_nOffsetTime);	// set start seek time
			ExtByte.DWORD(dbuff, 16, m_nOffsetByte);	// set start seek size
		}
		else
		{
			int offsetType = 0;
			// A byte offset of -1 selects seeking by time; any other value seeks by bytes.
			if (m_nOffsetByte != -1){
				offsetType = 0;
			} else {
				offsetType = 1;
			}
			// Length carries whichever offset is active: m_nOffsetByte -1 with m_nOffsetTime 30
			// gives "OffsetType:1" and "Length:30".
			int i = (offsetType == 0 ? m_nOffsetByte : m_nOffsetTime);
			String extService = "TransactionID:0\r\nMethod:GetParameterNames\r\n" +
					"ParameterName:Dahua.Device.Network.PlayBack.Offset\r\nchannel:%d\r\n" +
					"ConnectionID:%d\r\nOffsetType:%d\r\nLength:%d\r\n\r\n";
			String strExt = String.format(extService, (m_nChannelID + 1), m_nConnectID, offsetType, i);

			int extSize = strExt.length();
			dbuff = new byte[extSize + 32];
			dbuff[0] = (byte) 0xf4;
			System.arraycopy(strExt.getBytes(), 0, dbuff, 32, strExt.length());
			ExtByte.DWORD(dbuff, 4, extSize);
		}
		return dbuff;
	}
}
