/*
 * Parses the text body after a 32-byte header into mMap, one "key:value" pair per CRLF-separated
 * line.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SessionResponse implements IPDU {
	public HashMap mMap = new HashMap();
	@Override
	public boolean Deserialize(byte[] data) {
		int length = 0;
		String temp = null;
		if (data == null || data.length < 32) {
			return false;
		}
		try {
			length = data.length - 32;
			// ISO-8859-1 maps each byte to exactly one char, so any body bytes decode.
			temp = new String(data, 32, length, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		
		String[] tempArray = temp.split("\r\n");
		for (String value : tempArray) {
			// Only the first two colon fields are kept: "Time:12:30" stores "Time" -> "12". Lines
			// without a colon are skipped, and later duplicates overwrite earlier ones.
			String[] item = value.split(":");
			if (item.length < 2) {
				continue;
			}
			String key = item[0];
			String data1 = item[1];
			mMap.put(key, data1);
		}
		
		return false;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}

}
