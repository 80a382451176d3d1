package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Alarm capabilities of a recorder: its alarm inputs and outputs.
 */
public class AlarmCaps {
	public int nAlarmInCount;
	public int nAlarmOutCount;
}
