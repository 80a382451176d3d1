/*
 * Computes MD5 digests of a string's bytes in the platform default charset and returns them as
 * lowercase hex: get32MD5 gives all 32 characters and get16MD5 the middle 16.
 */
package com.mm.android.avnetsdk.utilty;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	static public String get16MD5(String source) {

		String strDes = null;
		StringBuffer buf = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes());
			byte[] bNew = md.digest();
			buf = new StringBuffer("");
			int i = 0;
			for (int offset = 0; offset < bNew.length; offset++) {
				i = bNew[offset];
				// Bytes are signed, so -1 becomes 255. Values below 16 get a leading zero, so 10
				// gives "0a" and every byte stays two characters.
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			// Takes characters 8 to 23 of the 32-character hex string, which are digest bytes 4 to
			// 11.
			strDes = buf.toString().substring(8, 24); // 16位的摘要
			return strDes;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Reached only when MD5 is unavailable, and then returns null.
		return strDes;

	}

	static public String get32MD5(String source)

	{

		String strDes = null;
		StringBuffer buf = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes()); // update处理
			byte[] bNew = md.digest(); // 完成哈希计算
			buf = new StringBuffer("");
			int i = 0;
			for (int offset = 0; offset < bNew.length; offset++) {
				i = bNew[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			strDes = buf.toString(); // 32位的摘要
			return strDes;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return strDes;
	}

	public static void main(String[] arg) {
	}
}
