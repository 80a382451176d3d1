package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * Binary blind detection of one channel: enable, level, and what it sets off as channel bit masks
 * and action bits (0 record, 1 alarm out, 2 snapshot, 3 beep, 4 tip, 5 mail).
 */
public class CONFIG_BLINDDETECT {
	public int enable;
	public int level;
	public int recordMask;
	public int alarmOutMask;
	public int snapshotMask;
	public int actions;
}
