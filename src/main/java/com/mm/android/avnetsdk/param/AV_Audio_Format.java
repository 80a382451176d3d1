/*
 * Describes one audio encoding by type, sample rate and bit depth, with constants for the values
 * in use.
 */
package com.mm.android.avnetsdk.param;

/**
 * 语音类型
 * 
 */
public class AV_Audio_Format {
	/** 编码格式定义 */
	/** PCM */
	public static final int AT_ENCODE_FORMAT_PCM = 1;
	/** G711A */
	public static final int AT_ENCODE_FORMAT_G711A = 2;
	/** G711U */
	public static final int AT_ENCODE_FORMAT_G711U = 3;

	/** 码率定义 */
	/** 8000 */
	public static final int AT_BITRATE_8000 = 8000;
	/** 8192 */
	public static final int AT_BITRATE_8192 = 8192;

	/** 位深定义 */
	public static final int AT_DEPTH_8 = 8;
	public static final int AT_DEPTH_16 = 16;

	/** 编码方式 */
	public int nEncodeType;
	/** 码率 */
	public int nSamplesPerSecond;
	/** 位深 */
	public int nBitsPerSample;
	
	public AV_Audio_Format() {
		
	}
	
	/**
	 * bitRate is stored as the sample rate; for example, AT_BITRATE_8000 gives nSamplesPerSecond
	 * 8000.
	 */
	public AV_Audio_Format(int encodeType, int bitRate, int bitDepth) {
		nEncodeType = encodeType;
		nSamplesPerSecond = bitRate;
		nBitsPerSample = bitDepth;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so lists and maps still compare by identity;
	 * a null other throws NullPointerException.
	 */
	public boolean equals(AV_Audio_Format other) {
		return (other.nEncodeType == nEncodeType) && (other.nSamplesPerSecond == nSamplesPerSecond) && (other.nBitsPerSample == nBitsPerSample);
	}

	public String toString() {
		String value = String.format("type:%d, bitrate:%d, bit:%d",nEncodeType, nSamplesPerSecond, nBitsPerSample);
		
		return value;
	}
}
