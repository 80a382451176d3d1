/*
 * Builds the login packet: a 32-byte header with fixed marker bytes, followed by the username, two
 * 0x26 bytes, the password, a zero byte and a "Random:" line. Short credentials are also copied
 * into the header. m_strUsername, m_strPassword and m_strRandom must be set, through the setters
 * or directly, before calling Serialize.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

public class LoginRequest implements IPDU 
{
	static public final String OEM_WATCHNET = "watchnet";
	public String m_strPassword;
	public String m_strRandom;
	public String m_strUsername;
	/**
	 * Only the value OEM_WATCHNET changes the encoding; any other value, including the default,
	 * leaves the username as it is.
	 */
	public String m_strOEM = "none";

	@Override
	public boolean Deserialize(byte[] buff) 
	{
		return false;
	}
	
	public byte[] Serialize() 
	{
		//deal with username and password
		byte[] username = null;
		byte[] password = null;
		try {
			username 	= m_strUsername.getBytes("utf-8");
			password 	= m_strPassword.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		int nusernameLength = (username != null ? username.length : 0);
		int npasswordLength = (password != null ? password.length : 0);
		//watchnet devices expect the username bytes shifted up by 3
		if (m_strOEM.equals(OEM_WATCHNET)) 
		{
			// Usernames longer than 8 bytes shift only their first byte; shorter ones shift every
			// byte. The shift happens before both copies, so the body and the header carry the
			// shifted bytes.
			if (nusernameLength > 8) 
			{
				username[0] = (byte) (username[0] + 3);
			} 
			else 
			{
				for (int i = 0; i < nusernameLength; i++) 
				{
					username[i] = (byte) (username[i] + 3);
				}
			}
		}
		//random
		String strInside = "Random:%s\r\n\r\n";
		String strFinal = String.format(strInside, m_strRandom);
		byte[] inside = null;
		try {
			inside = strFinal.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For username "admin", password "pass" and random "abc", this is 5 + 4 + 2 + 14 + 1 = 26.
		// That gives a 58-byte packet with the password at 39 and the random line at 44.
		int nLength = nusernameLength + npasswordLength +2+ inside.length + 1;
		byte[] dbuff = new byte[32+nLength];
		dbuff[0] = (byte)0xa0;
		dbuff[3] = (byte)0x60;
		ExtByte.DWORD(dbuff, 4,nLength);
		dbuff[24] = (byte)0x04;
		dbuff[25] = (byte)0x01;
		dbuff[26] = (byte)0x03;
		dbuff[27] = (byte)0x00;
		dbuff[30] = (byte)0xa1;
		dbuff[31] = (byte)0xaa;
		System.arraycopy(username, 0, dbuff, 32, nusernameLength);
		dbuff[32+nusernameLength] = (byte)0x26;
		dbuff[32+nusernameLength+1] = (byte)0x26;
		System.arraycopy(password, 0, dbuff, 32+nusernameLength + 2, npasswordLength);
		dbuff[32+nusernameLength+npasswordLength+2] = 0;
		System.arraycopy(inside, 0, dbuff, 32+nusernameLength + 2+npasswordLength+1, inside.length);
		// The header copies at offsets 8 and 16 are made only when both username and password fit
		// in 8 bytes; otherwise those slots stay zero.
		if (nusernameLength <= 8 && npasswordLength <= 8)
		{
			if (username != null) {
				System.arraycopy(username, 0, dbuff, 8, nusernameLength);
			}
			if (password != null) {
				System.arraycopy(password, 0, dbuff, 16, npasswordLength);
			}
		}
		return dbuff;
	}
	
	public void setPassword(String password) 
	{
		this.m_strPassword = password;
	}
	 
	public void setRandom(String random) 
	{
		this.m_strRandom = random;
	}
	
	public void setUsername(String username) 
	{
		this.m_strUsername = username;
	}
	
}
