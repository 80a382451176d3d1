package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Record plans, one table a channel.
 */
public class Record {
	public RecordOption[] tables;
}
