/*
 * Builds the outgoing byte frame that asks a device for a media stream, choosing one of three
 * layouts by the version flag. Flag 0 gives a fixed 48-byte binary frame from the byte-array
 * constructor's fields. Flags 1 and 2 give a 32-byte header followed by a text body built from the
 * integer constructor's fields. Deserialize does not parse anything and returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class MediaRequest implements IPDU {

	/**
	 * Selects the layout in Serialize: 0, 1 or 2; any other value leaves szBuf null, so Serialize
	 * returns null.
	 */
	private int mIsProVersion;

	private byte[] m_channelNum;

	private byte[] m_mediaType;

	private int m_previewNo;
	
	private int m_previewType;

	private int mChannel;
	
	private int mState;
	
	private int mConnectId;
	
	private int mSubType;
	
	public MediaRequest(int isProVersion, int channel, int state, int connectId, int subType) {
		this.mIsProVersion = isProVersion;
		this.mChannel = channel;
		this.mState = state;
		this.mConnectId = connectId;
		this.mSubType = subType;
	}

	/**
	 * Fields set here are read only by the flag-0 layout; channel, state, connection id and
	 * sub-type stay 0.
	 */
	public MediaRequest(int isProVersion, byte[] channelNum, byte[] mediaType, int previewNo,
			int previewType){
		this.mIsProVersion = isProVersion;
		m_channelNum = channelNum;
		m_mediaType = mediaType;
		m_previewNo = previewNo;
		m_previewType = previewType;
	}
	
	@Override
	public boolean Deserialize(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] szBuf = null;
		switch(mIsProVersion) {
		case 0:
			szBuf = new byte[48];
			szBuf[0] = 0x11;
			// Writes 16 at offset 4 as the body length, matching the 16 bytes that follow the
			// 32-byte header in this 48-byte frame.
			ExtByte.DWORD(szBuf, 4, 16);
			szBuf[24] = (byte)m_previewNo;
			szBuf[25] = (byte)m_previewType;
			// The channel slot runs from offset 8 up to the preview bytes at 24, and the media
			// type fills 32..47, so each array must be at most 16 bytes long.
			System.arraycopy(m_channelNum, 0, szBuf, 8, m_channelNum.length);
			
			System.arraycopy(m_mediaType, 0, szBuf, 32, m_mediaType.length);
			break;

		case 1:
			String strContent;
			// Example: channel 1, sub-type 0 and state 1 give
			// "ChannelName:1\r\nStream:0\r\nOperate:1\r\nProtocol:tcp\r\n\r\n"; its length goes at
			// offset 4 and the text starts at offset 32.
			strContent = String.format("ChannelName:%d\r\nStream:%d\r\nOperate:%d\r\nProtocol:tcp\r\n\r\n", mChannel, mSubType, mState);
			szBuf = new byte[32 + strContent.length()];
			szBuf[0] = 0x11;
			szBuf[26] = (byte) 0x08;
			System.arraycopy(strContent.getBytes(), 0, szBuf, 32, strContent.length());
			ExtByte.DWORD(szBuf, 4, strContent.length());
			break;
		case 2:
			String strContentF6;
			// Each call takes a new transaction id from SequenceHelper, so serializing the same
			// object twice gives different bodies.
			strContentF6 = String.format("TransactionID:%d\r\nMethod:GetParameterNames\r\nParameterName:Dahua.Device.Network.Monitor.General\r\nchannel:%d\r\nstate:%d\r\nConnectionID:%d\r\nstream:%d\r\n\r\n",
					SequenceHelper.getNextID(), mChannel, mState, mConnectId, mSubType);
			szBuf = new byte[32 + strContentF6.length()];
			szBuf[0] = (byte) 0xf4;
			System.arraycopy(strContentF6.getBytes(), 0, szBuf, 32, strContentF6.length());
			ExtByte.DWORD(szBuf, 4, strContentF6.length());
			break;
		}
		return szBuf;
	}

}
