/*
 * Parameters of one extra connection: server address, port, connection and interface types, id.
 */
package com.mm.android.avnetsdk.param;

/**
 * 子链接参数
 */
public class Afk_connect_param_t {
	public String strSevIp;
	public int nSevPort;
	public int nConnType;
	public int nInterfaceType;
	public int nConnectID;
}
