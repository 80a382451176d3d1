package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Motion detection of one channel: the region as one bit mask a row.
 */
public class MotionDetectOption {
	public boolean enable;
	public int level;
	public int row;
	public int col;
	public long[] region;
	public EventHandler eventHandler = new EventHandler();
}
