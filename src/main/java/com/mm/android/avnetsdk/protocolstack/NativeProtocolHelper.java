package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Protocol helpers, native in the original and written here in Java. The recorder anti-piracy
 * checks (DahuaMacValidate, DahuaAuthorizationCheck) can't be had and always refuse.
 */
public class NativeProtocolHelper {

	public static int DahuaEncryptInit() {
		return 0;
	}

	/**
	 * @return 1 when the MAC is an authorised recorder's; this check is not available and refuses
	 */
	public static int DahuaMacValidate(String mac) {
		return 0;
	}

	/**
	 * @return 1 when the recorder's answer to our random proves an authorised recorder; this check
	 *         is not available and refuses
	 */
	public static int DahuaAuthorizationCheck(String mac, String random, String backRandom) {
		return 0;
	}

	/**
	 * Reads a media-ability answer: the stream capability bits (bit 1 = sub stream) as the first
	 * little-endian int, then one image-size mask a sub stream.
	 * 
	 * @return the stream capability bits
	 */
	public static int getExtStream(byte[] data, int[] subStreamMasks) {
		if (data == null || data.length < 4) {
			return 0;
		}
		for (int i = 0; i < subStreamMasks.length && 4 + i * 4 + 4 <= data.length; i++) {
			subStreamMasks[i] = ExtByte.DINT(data, 4 + i * 4);
		}
		return ExtByte.DINT(data, 0);
	}

	/**
	 * Packs a time into 4 little-endian bytes: second 6 bits, minute 6, hour 5, day 5, month 4,
	 * year since 2000 6.
	 */
	public static void getDHTIMEBuffer(byte[] out, int year, int month, int day, int hour, int minute, int second) {
		int value = (second & 0x3f) | (minute & 0x3f) << 6 | (hour & 0x1f) << 12 | (day & 0x1f) << 17
				| (month & 0x0f) << 22 | ((year - 2000) & 0x3f) << 26;
		ExtByte.DWORD(out, 0, value);
	}
}
