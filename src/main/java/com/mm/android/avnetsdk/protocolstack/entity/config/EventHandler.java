/*
 * Event-linkage settings shared by alarm, motion and blind detection. The channel lists and PTZ
 * links start as empty arrays, and the schedule starts as a full week of blank sections.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * What an event sets off: records, outputs, snapshots, tours, messages, and when.
 */
public class EventHandler {
	public int alarmOut, alarmOutLatch, dejitter, exAlarmOut, flashLatch, matrix, record, recordLatch, snapshot,
			snapshotPeriod, snapshotTimes, tour, delay, onVideoMessageEn, messagetoNet;
	/**
	 * Channel lists start empty rather than null, so code that walks them needs no null check.
	 */
	public int[] alarmOutChannels = new int[0];
	public int[] exAlarmOutChannels = new int[0];
	public int[] matrixChannels = new int[0];
	public int[] recordChannels = new int[0];
	public int[] snapshotChannels = new int[0];
	public int[] tourChannels = new int[0];
	public boolean alarmOutEnable, beepEnable, exAlarmOutEnable, logEnable, mMSEnable, mailEnable, matrixEnable,
			messageEnable, ptzLinkEnable, recordEnable, snapshotEnable, tipEnable, tourEnable, voiceEnable;
	public Boolean flashEnable;
	public PtzLink[] ptzLink = new PtzLink[0];
	/**
	 * A fresh 7-day by 6-section week, every section made, so indexing [d][s] never meets null.
	 */
	public TimeSection[][] stuTimeSect = TimeSection.week();
}
