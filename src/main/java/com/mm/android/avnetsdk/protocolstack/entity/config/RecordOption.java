package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Record plan of one channel: 7 days of 6 time sections.
 */
public class RecordOption {
	public int preRecord;
	public int stream;
	public boolean redundancy;
	public boolean snapShot;
	public TimeSection[][] stuTimeSect = TimeSection.week();
}
