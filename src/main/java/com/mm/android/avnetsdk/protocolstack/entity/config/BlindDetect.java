package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Blind (cover) detection, one table a channel.
 */
public class BlindDetect {
	public BlindDetectOption[] tables;
}
