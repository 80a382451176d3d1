/*
 * Encodes the request that starts downloading one recorded file, described by m_recordInfo, which
 * must be set before Serialize. Below protocol version 6, the file's start time, drive, cluster,
 * hint and end time are packed into a single 32-byte header. From version 6, the same values are
 * written as text lines after a 32-byte header whose offset 4 holds the text length.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.utilty.ExtByte;

public class DownloadFileStartRequest implements IPDU
{
	public int				m_nChannelID  		= 0;
	/**
	 * Only the low byte is sent, at offset 24 of the binary form; the text form does not carry it.
	 */
	public byte			m_byteCutFrameRate 	= 0;
	/**
	 * Sent as byte 27 in the binary form and as IsTime in the text form.
	 */
	public int				m_nDownloadByTime   = 0;
	public RecordFileInfo 	m_recordInfo 		= null;
	public int 			mProtocolVer = 0;
	public int 			mConnectId = 0;
	
	@Override
	public boolean Deserialize(byte[] buff)
	{
		return false;
	}

	@Override
	public byte[] Serialize()
	{
		byte[] dbuff = null;
		if(mProtocolVer < 6) 
		{
			dbuff = new byte[32];
			dbuff[0] = (byte) 0xcb;
			dbuff[8] = (byte) (m_nChannelID + 1);
			// The year takes two bytes (9-10) through ExtByte.SHORT; month through second take one
			// byte each at 11-15.
			ExtByte.SHORT(dbuff, 9,  m_recordInfo.startTime.nYear);
			dbuff[11] =  (byte) m_recordInfo.startTime.nMonth;
			dbuff[12] =  (byte) m_recordInfo.startTime.nDay;
			dbuff[13] =  (byte) m_recordInfo.startTime.nHour;
			dbuff[14] =  (byte) m_recordInfo.startTime.nMinute;
			dbuff[15] =  (byte) m_recordInfo.startTime.nSecond;
			dbuff[16] =  (byte) m_recordInfo.nDriveNo;
			// The start cluster fills bytes 17-20, so the type flag follows at 21.
			ExtByte.DWORD(dbuff, 17, m_recordInfo.nStartCluster);
			// Only RecType 4 sets this flag to 1; every other type sends 0.
			dbuff[21] = (byte) ((m_recordInfo.RecType == 4) ? 1 : 0);
			dbuff[22] = (byte) m_recordInfo.HInt;
			dbuff[24] = (byte) m_byteCutFrameRate;
			dbuff[27] = (byte) m_nDownloadByTime;
			// end time packed into the last 4 header bytes
			byte[] endTimeBuffer = new byte[4];
			// The native helper packs all six end-time fields into the 4 bytes that are copied to
			// offsets 28-31.
			NativeProtocolHelper.getDHTIMEBuffer(endTimeBuffer, m_recordInfo.endTime.nYear, 
					m_recordInfo.endTime.nMonth, m_recordInfo.endTime.nDay, m_recordInfo.endTime.nHour, 
					m_recordInfo.endTime.nMinute, m_recordInfo.endTime.nSecond);
			System.arraycopy(endTimeBuffer, 0, dbuff, 28, 4);
		}
		else
		{
			String extService = "TransactionID:0\r\nMethod:GetParameterNames\r\n" +
								"ParameterName:Dahua.Device.Network.PlayBack.download" +
								"\r\nchannel:%d\r\nConnectionID:%d\r\nStartTime:%d&%d&%d&%d&%d&%d\r\n" +
								"EndTime:%d&%d&%d&%d&%d&%d\r\nDriveNo:%d\r\nClusterNo:%d\r\n" +
								"Hint:%d\r\nType:%d\r\nIsTime:%d\r\n\r\n";

			// Each time becomes six numbers joined by '&', year first; the channel is one-based,
			// so channel 2 is sent as "channel:3".
			String strExt = String.format(extService, (m_nChannelID+1), mConnectId,
											m_recordInfo.startTime.nYear, m_recordInfo.startTime.nMonth,
											m_recordInfo.startTime.nDay, m_recordInfo.startTime.nHour,
											m_recordInfo.startTime.nMinute, m_recordInfo.startTime.nSecond,
											m_recordInfo.endTime.nYear, m_recordInfo.endTime.nMonth,
											m_recordInfo.endTime.nDay, m_recordInfo.endTime.nHour,
											m_recordInfo.endTime.nMinute, m_recordInfo.endTime.nSecond,
											m_recordInfo.nDriveNo, m_recordInfo.nStartCluster,
											m_recordInfo.HInt,
											(m_recordInfo.RecType == 4 ? 1:0), m_nDownloadByTime);

			int extSize = strExt.length();
			dbuff = new byte[extSize + 32];
			dbuff[0] = (byte) 0xf4;
			System.arraycopy(strExt.getBytes(), 0, dbuff, 32, strExt.length());
			ExtByte.DWORD(dbuff, 4, extSize);
		}
		return dbuff;
	}
}
