/*
 * Parses a user-account reply into a map from user name to that user's channel numbers. The text
 * after a 32-byte header is split into records on "&&", and each record is split on colons. Field
 * 1 gives the name and field 4 gives a comma-separated channel list.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UAUserAccountResponse implements IPDU 
{
	public Map mMapAllUser = new HashMap();
	
	@Override
	public boolean Deserialize(byte[] buffer)
	{
		boolean bresult = true;
		Log.d("permission", "get UserAccount");
		try 
		{
			String alluserStr = new String(buffer, 32, buffer.length - 32);
			String userStr[] = alluserStr.split("&&");
			
			for( String user : userStr)
			{
				String userFields [] = user.split(":");
				// A record with fewer than five fields throws, so Deserialize returns false and
				// keeps the users it has already added.
				String userName = userFields[1];
				
				String channelStr[] = userFields[4].split(",");
				
				List channels = new LinkedList();
				for(String channel : channelStr)
				{
					try{
					    // An entry that is not an integer is skipped, so "1, x,3" gives [1, 3].
					    channels.add(Integer.parseInt(channel.trim()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				mMapAllUser.put(userName, channels);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			bresult = false;
		}
		
		return bresult;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}

}
