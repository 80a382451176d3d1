package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * Binary time section: the record-type mask and the begin and end times.
 */
public class TIMESECTION {
	public int mask;
	public int bh, bm, bs, eh, em, es;
}
