package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Motion detection, one table a channel.
 */
public class MotionDetect {
	public MotionDetectOption[] tables;
}
