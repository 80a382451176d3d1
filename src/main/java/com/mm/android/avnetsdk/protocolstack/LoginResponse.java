/*
 * Parses the device's login reply into an Afk_dvrdevice_info plus a few flags read by getters.
 * Byte 8 decides success. On success, byte 12 selects a numeric device type and type name. The
 * header then yields the protocol version, session, channel count and capabilities, with alarm,
 * transfer and talk abilities looked up through DvrCap by that type. Text after offset 32 is
 * scanned for Authorization and Mac lines. Deserialize must run before the getters return anything
 * meaningful.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.param.DvrCap;

import java.io.UnsupportedEncodingException;

public class LoginResponse implements IPDU 
{
	private Afk_dvrdevice_info 	m_stuDevInfo 		= new Afk_dvrdevice_info();
	private boolean	m_bLoginSuccess;
	/**
	 * Copied from byte 9, except for device class 0x0C, which overrides it with 0x0b.
	 */
	private int 	m_resultCode;
	private int 	m_card_Query_Info;
	private int 	m_multiPlayEnable;
	private int 	m_isQuickConfig;

	@Override
	public boolean Deserialize(byte[] buff) 
	{
		boolean isSuccess = true;
		m_resultCode 	  = buff[9];
		// A non-zero status at byte 8 means failure, and nothing beyond the result code is filled
		// in.
		if ( buff[8] != 0x00 ) 
		{
			m_bLoginSuccess = false;
			isSuccess	    = false;
		}
		else
		{
			m_bLoginSuccess = true;
			int type = 0;
			switch(buff[12])
			{
				case 0x00:
					type = 10;
					m_stuDevInfo.szDevType = "DHDVR_HB";
					break;
				case 0x01:
					type = 9;
					m_stuDevInfo.szDevType = "DHDVR_GB";
					break;
				case 0x02:
					type = 8;
					m_stuDevInfo.szDevType = "DHDVR_LB";
					break;
				case 0x03:
					type = 2;
					m_stuDevInfo.szDevType = "DHDVR_NONREALTIME";
					break;
				case 0x04:
					type = 15;
					m_stuDevInfo.szDevType = "DHDVR_ATM";
					break;
				case 0x05:
					type = 23;
					m_stuDevInfo.szDevType = "DHNVS_NVS_S";
					break;
				case 0x06:
					type = 24;
					m_stuDevInfo.szDevType = "DHNVS_NVS_E";
					break;
				case 0x08:
					type = 17;
					m_stuDevInfo.szDevType = "DHDVR_LN";
					break;
				case 0x09:
					type = 18;
					m_stuDevInfo.szDevType = "DHDVR_BAV";
					break;
				case 0x0a:
					type = 21;
					m_stuDevInfo.szDevType = "DHDVR_NVS_B";
					break;
				case 0x0b:
					type = 22;
					m_stuDevInfo.szDevType = "DHNVS_NVS_H";
					break;
				case 0x07:
					type = 16;
					m_stuDevInfo.szDevType = "DHDVR_NB";
					break;
				case 0x32:
					type = 19;
					m_stuDevInfo.szDevType = "DHSDIP";
					break;
				case 0x33:
					type = 20;
					m_stuDevInfo.szDevType = "DHIPC";
					break;
				case 0x37:
					type = 20;
					m_stuDevInfo.szDevType = "DH_IPC_400";
					break;
				case 0x3C:
					type = 20;
					m_stuDevInfo.szDevType = "DH_IPC_A6";
					break;
				// This class is refused: the method returns false at once, leaving m_bLoginSuccess
				// true and the remaining device fields unset.
				case 0x0C:
					m_stuDevInfo.szDevType = "DH_NVD_SERIAL";
					m_resultCode 	  = 0x0b;
					return false;
				case 0x3d:
					type = 27;
					m_stuDevInfo.szDevType = "DH_DVR_N5";
					break;
				case 0x3E:
					type = 28;
					m_stuDevInfo.szDevType = "DH_DVR_MIX_DVR";
					break;
				case 0x3F:
					// Byte 13 splits this class: 1 gives type 30, and anything else gives type 29.
					if (buff[13] == 1) {
						type = 30;
						m_stuDevInfo.szDevType = "DH_SVR_BS";
					} else {
						type = 29;
						m_stuDevInfo.szDevType = "DH_SVR_SERIAL";
					}
					break;
				case 0x41:
					type = 31;
					m_stuDevInfo.szDevType = "DH_NVR_SERIAL";
					break;
				case 0x42:
					type = 32;
					m_stuDevInfo.szDevType = "DH_DVR_N51";
					break;
				case 0x43:
					type = 33;
					m_stuDevInfo.szDevType = "DH_ITSE_SERIAL";
					break;
				case 0x44:
					type = 34;
					m_stuDevInfo.szDevType = "DH_ITC_SERIAL";
					break;
				case 0x46:
					type = 35;
					m_stuDevInfo.szDevType = "DH_ITC_HWS";
					break;
				// device type name is carried in the extension data
				case (byte) 0xff:
					type = 25;
					// The name length is the unsigned byte 4, clamped to the bytes actually
					// present after the header. For example, byte 4 of 10 with a 40-byte buffer
					// reads 8 bytes.
					int nameLength = Math.max(0, Math.min(buff[4] & 0xff, buff.length - 32));
					m_stuDevInfo.szDevType = new String(buff, 32, nameLength);
					break;
				default:
					type = 25;
					m_stuDevInfo.szDevType = "Unknown device type.";
					break;
			}
			Log.d("LoginResponse", "deviceType: " + m_stuDevInfo.szDevType);

			// This takes the upper four bits of byte 3, so 0x60 gives version 6. Because the byte
			// is signed, values from 0x80 up give a negative result.
			m_stuDevInfo.protocol_version = buff[3]>>4;
			byte[] session = new byte[4];
			// The session is the four bytes at 16-19, kept raw.
			System.arraycopy(buff, 16, session, 0, 4);
			m_stuDevInfo.sessionId		= session;
			m_stuDevInfo.type			= type;
			m_stuDevInfo.channelcount	= buff[10] & 0xff;
			// Byte 1 is read twice: as a preview flag here, and raw as m_multiPlayEnable.
			m_stuDevInfo.ispreview		= buff[1] != 0 ? true : false;
			m_stuDevInfo.ispal			= buff[28] == 0 ? true : false; // 0 means PAL
			m_stuDevInfo.version		= 0;
			m_stuDevInfo.enctype		= buff[11];
			m_stuDevInfo.alarminputcount	= DvrCap.alarminputCount(type,buff);
			m_stuDevInfo.alarmoutputcount	= DvrCap.alarmoutputCount(type, buff);
			m_stuDevInfo.istrans		    = DvrCap.transability(type);
			m_stuDevInfo.istalk				= DvrCap.talkability(type);
			// Only bit 0x08 of byte 31 matters for the card query flag.
			m_card_Query_Info               = ((buff[31] & 0x08) != 0 ? 1 : 0);
			m_multiPlayEnable               = buff[1];
			m_isQuickConfig					= buff[20]; 
			m_stuDevInfo.IsQuickConfig		= m_isQuickConfig;
			m_stuDevInfo.AnalogChnNum		= buff[29];
			String other = null;
			try {
				// Everything after the 32-byte header is decoded as UTF-8, including the type name
				// for class 0xff.
				other = new String(buff, 32, buff.length - 32, "utf-8");
			} catch (UnsupportedEncodingException e) {
				other = null;
				e.printStackTrace();
			}
			if (other != null && !other.trim().equals("")) {
				if (other.contains("Authorization:")) {
					// Because lastIndexOf is used, the last Authorization line wins. Its value
					// runs up to the next CRLF, and a value without a following CRLF is skipped
					// because indexOf then returns -1.
					int beginIndex = other.lastIndexOf("Authorization:") + "Authorization:".length();
					int endIndex = other.indexOf("\r\n", beginIndex);
					if (endIndex >= beginIndex) {
						String strBackRandom = other.substring(beginIndex, endIndex);
						m_stuDevInfo.strBackRandom = strBackRandom;
					}
				}
				
				// Mac uses the same rule, so "Mac:aa\r\n" stores "aa".
				if (other.contains("Mac:")) {
					int beginIndex = other.lastIndexOf("Mac:") + "Mac:".length();
					int endIndex = other.indexOf("\r\n", beginIndex);
					if (endIndex >= beginIndex) {
						String strMac = other.substring(beginIndex, endIndex);
						m_stuDevInfo.strMac = strMac;
					}
				}
			}
		}
		return isSuccess;
	}

	@Override
	public byte[] Serialize() 
	{
		return null;
	}

	public boolean isLoginSuccess() {
		return m_bLoginSuccess;
	}

	public void setLoginSuccess(boolean m_bLoginSuccess) {
		this.m_bLoginSuccess = m_bLoginSuccess;
	}

	public int getM_resultCode() {
		return m_resultCode;
	}

	public Afk_dvrdevice_info getM_stuDevInfo() {
		return m_stuDevInfo;
	}

	public int getM_card_Query_Info() {
		return m_card_Query_Info;
	}

	public int getM_multiPlayEnable() {
		return m_multiPlayEnable;
	}

	public int getM_isQuickConfig() {
		return m_isQuickConfig;
	}
	
}
