/*
 * Settings of one DDNS service: server, credentials, host names, port and keep-alive, plus an
 * optional default host name.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * One DDNS service.
 */
public class DDNSOption {
	public int id;
	public boolean enable;
	public String protocol;
	public String address;
	public String hostName;
	public String userName;
	public String password;
	public String alias;
	public int port;
	public int keepAlive;
	public DefaultHostName defaultHostName;
}
