package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * Device attributes, the answer to system-info type 1: alarm input and output counts as two
 * little-endian ints at the start of the body.
 */
public class ClassDevATTR {
	public int iAlarmInCaps;
	public int iAlarmOutCaps;
}
