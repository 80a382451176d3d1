/*
 * A lazily created singleton that parses CRLF-separated Key:Value text into one map per user ID
 * and hands that map back later. Access to the shared map of users is synchronized.
 */
package com.mm.android.avnetsdk.utilty;

import java.util.HashMap;

public class ParseVersionSix {
	private static ParseVersionSix mParseVersionSix;
	private HashMap mParseMap = new HashMap();
	
	private ParseVersionSix(){}
	
	public static ParseVersionSix getInstance(){
		if(mParseVersionSix==null){
			mParseVersionSix = new ParseVersionSix();
		}
		return mParseVersionSix;
	}
	
	public void Parse(int userID,String strSource){
		if(strSource!=null){
			String[] lines = strSource.split("\r\n");
			HashMap map =new HashMap();
			for(int i=0;i<lines.length;i++){
				// Splitting at most once keeps colons in the value, so "Time:12:30" gives key Time
				// and value "12:30". A line without a colon maps to an empty string, and a
				// repeated key keeps its last value.
				String[] lineKeyValue = lines[i].split(":", 2);
				map.put(lineKeyValue[0],lineKeyValue.length > 1 ? lineKeyValue[1] : "");
			}
			synchronized (mParseMap) {
				// A new parse replaces the whole map previously stored for the same user.
				mParseMap.put(userID, map);
			}
		}
	}
	
	public HashMap getKeyValue(int userID){
		synchronized (mParseMap) {
			if(mParseMap.containsKey(userID)){
				// Returns the stored map itself, not a copy.
				return (HashMap)mParseMap.get(userID);
			}else{
				return null;
			}
		}
	}
}
