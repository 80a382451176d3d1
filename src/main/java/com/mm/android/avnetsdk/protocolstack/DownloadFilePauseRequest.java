/*
 * Encodes a pause or resume command for a playback download. For protocol versions below 6 it is a
 * fixed 32-byte binary packet; for later versions it is a text key-value block after a 32-byte
 * header.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class DownloadFilePauseRequest implements IPDU
{
	public int		m_nChannelID  = 0;
	public boolean	m_bPause	  = false;
	public int		mProtocolVer  = 0; 
	public int 	mConnectId = 0;
	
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
			dbuff[0] = (byte) 0xcc;
			// The flag is inverted: 0x00 pauses and 0x01 resumes.
			dbuff[1] = (byte) (m_bPause ? 0x00 : 0x01);
			// Channels are one-based on the wire, so channel 0 is sent as 1.
			dbuff[8] = (byte) (m_nChannelID+1);
		}
		else
		{
			int i = 0;
			// The text form keeps the same inversion, so pausing channel 0 sends "channel:1" and
			// "Pause:0".
			i = (m_bPause ? 0 : 1);
			String extService = "TransactionID:0\r\nMethod:GetParameterNames\r\nParameterName:Dahua.Device." +
					"Network.PlayBack.Pause\r\nchannel:%d\r\nConnectionID:%d\r\nPause:%d\r\n\r\n";
			String strExt = String.format(extService, (m_nChannelID+1), mConnectId, i);

			// Offset 4 holds the character count of strExt, which is also the number of bytes
			// copied after the header.
			int extSize = strExt.length();
			dbuff = new byte[extSize + 32];
			dbuff[0] = (byte) 0xf4;
			System.arraycopy(strExt.getBytes(), 0, dbuff, 32, strExt.length());
			ExtByte.DWORD(dbuff, 4, extSize);
		}
		return dbuff;
	}

	public void setChannelID(int nChannelID) {
		m_nChannelID = nChannelID;
	}

	public void setPause(boolean bPause) {
		m_bPause = bPause;
	}
}
