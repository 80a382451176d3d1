package com.mm.android.avplaysdk;

/**
 * Header for openStream; the constructor leaves the buffer null and both counts zero.
 */
public class AVPlaySDK$AV_FILE_HEADER {

	final AVPlaySDK m_sdk;
	public byte[] fileHeadBuf; // file head
	public int nHeadLen; // file head length
	public int nOffset; // offset

	/**
	 * init all members
	 * 
	 */
	public AVPlaySDK$AV_FILE_HEADER(AVPlaySDK sdk) {
		m_sdk = sdk;
		fileHeadBuf = null;
		nOffset = 0;
		nHeadLen = 0;
	}
}
