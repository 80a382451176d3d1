package com.jalvirix.jlseguridad;

import android.util.Base64;

/**
 * Encodes the logon form's fields.
 */
class CryptoUtil {

	/**
	 * @param flags android.util.Base64 flags
	 */
	static String encrypt(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
