package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Blind detection of one channel.
 */
public class BlindDetectOption {
	public boolean enable;
	public int level;
	public String region;
	public EventHandler eventHandler = new EventHandler();
}
