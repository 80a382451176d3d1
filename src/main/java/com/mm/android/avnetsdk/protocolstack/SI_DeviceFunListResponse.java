/*
 * Parses a device capability list into mFunMap, keyed by upper-case name. The list is a text body
 * after a 32-byte header, made of "&&"-separated "name:x:value" segments. Parsing also records
 * whether the body mentions Json and whether header byte 16 reported failure.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

public class SI_DeviceFunListResponse implements IPDU {

	public HashMap mFunMap;
	public boolean m_bHighVersion;
	public boolean m_success;
	
	public SI_DeviceFunListResponse() {
		m_bHighVersion = false;
		m_success = true;
		mFunMap = new HashMap<Object,Object>();
	}

	//返回true只代表解析完成，并不代表服务器返回成功：m_success
	@Override
	public boolean Deserialize(byte[] data) {
		int nBodyPos = 32;
		if (data == null || data.length < nBodyPos) {
			m_success = false;
			return false;
		}
		String strNotifyMsg = null;
		int nLen = data.length - nBodyPos;
		m_bHighVersion = false;//如果不包含Json字段，为基础版本
		
		// m_success is only ever set to false here, so a reused instance keeps an earlier failure;
		// parsing still continues after a failure.
		if (data[16]!=0) {//失败
			m_success = false;
		}
		
		try {
			strNotifyMsg = new String(data, nBodyPos, nLen,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//判断是否为高级版本
		if (strNotifyMsg.contains("Json")) {
			m_bHighVersion = true;
		}
		String strKey;
		String[] strSegment = strNotifyMsg.split("&&");
		for (int i=0;i<strSegment.length;i++){
			// Only fields 0 and 2 are used, e.g. "abc:1:v" stores "ABC" -> "v". Repeated keys
			// overwrite, and the map is not cleared between calls.
			String[] strSub = strSegment[i].split(":");
			if (strSub.length>2) {
				if (strSub[2]==null || strSub[2].equals("")) 
				{ //当Table存在但是value为空的情况过滤
					continue;
				}
				strKey = strSub[0].toUpperCase(Locale.US);
				mFunMap.put(strKey, strSub[2]);
			}
		}
		return true;
	}

	@Override
	public byte[] Serialize() {
        return null;
	}

}
