package com.mm.android.avnetsdk.utilty;

import java.util.HashMap;

public class ParseVersionSix {
	private static ParseVersionSix mParseVersionSix;
	private HashMap mParseMap = new HashMap();
	
	private ParseVersionSix(){};
	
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
				String[] lineKeyVaule = lines[i].split(":", 2);
				map.put(lineKeyVaule[0],lineKeyVaule.length > 1 ? lineKeyVaule[1] : "");
			}
			synchronized (mParseMap) {
				mParseMap.put(userID, map);
			}
		}
	}
	
	public HashMap getKeyVaule(int userID){
		synchronized (mParseMap) {
			if(mParseMap.containsKey(userID)){
				return (HashMap)mParseMap.get(userID);
			}else{
				return null;
			}
		}
	}
}
