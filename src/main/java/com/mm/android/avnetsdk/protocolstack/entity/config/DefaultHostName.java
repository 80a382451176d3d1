package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * The host name a private DDNS service gives by default.
 */
public class DefaultHostName {
	public boolean enable;
	public String hostName;
}
