package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Alarm input configuration, one table a channel.
 */
public class Alarm {
	public AlarmOption[] tables;
}
