/*
 * Login input: device address and port, credentials, reconnect flag, link listener and capability
 * code.
 */
package com.mm.android.avnetsdk.param;

/**
 * 登录输入参数
 */
public class AV_IN_Login {
	public String strDevIP;
	public int nDevPort;
	public String strUsername;
	public String strPassword;
	public boolean bReconnect;
	public ConnectStatusListener connStatusListener;
	/* 2、6 不建子链接；3、4 只建附加链接 */
	public int nSpecCap;
}
