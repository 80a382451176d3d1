package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * A PTZ action linked to an event.
 */
public class PtzLink {
	public String type;
	public int param1;
	public int param2;
	public int param3;
	public int channelNum;
}
