/*
 * Builds a request packet that carries an account name, old password, new password and
 * confirmation as one colon-joined UTF-8 text after a fixed 32-byte header. The type passed to the
 * constructor goes into the header, and Deserialize does nothing and returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

public class UAModifyUserPWRequest implements IPDU 
{
	
	public String accountName;
	
	public String oldPassword;
    
	public String newPassword;
    
	public String checkPassword;
	
	public int mType;
	
	public UAModifyUserPWRequest(int type)
	{
		this.mType = type;
	}
	
	@Override
	public boolean Deserialize(byte[] buffer) 
	{

		return false;
	}

	@Override
	public byte[] Serialize() 
	{
		byte[] bytesToSend = null;
		// A null field is written as the text "null".
		String userInfoStr = String.format("%s:%s:%s:%s", accountName,oldPassword,newPassword,checkPassword);
		try {
			byte[] data = userInfoStr.getBytes("utf-8");
			// 32-byte message header followed by the account payload
			bytesToSend = new byte[data.length + 32];
			bytesToSend[0] = (byte) 0xA6;
			// Only the low eight bits of the type survive the cast.
			bytesToSend[8] = (byte)mType;
			// For example, "a:b:c:d" writes 7 at offset 4 and yields a 39-byte packet.
			ExtByte.DWORD(bytesToSend, 4, data.length);
			System.arraycopy(data, 0, bytesToSend, 32, data.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return bytesToSend;
	}

}
