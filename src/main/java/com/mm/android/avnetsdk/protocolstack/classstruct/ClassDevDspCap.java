package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * Encoder power of a recorder (binary configuration 16/1: two little-endian ints).
 */
public class ClassDevDspCap {
	public int MaxEncodePower;
	public int MaxSupportChannel;
}
