/*
 * Holds the server endpoints, developer credentials and device details needed to send a
 * push-message alarm.
 */
package com.mm.android.avnetsdk.param;

import java.util.HashMap;

/**
 * c2dm 参数
 * 
 */
public class AV_IN_PushAlarm {
	/* c2dm 认证服务器地址 */
	public String strAuthServerAddress;

	/* c2dm 认证服务器端口号 */
	public int nAuthServerPort;

	/* C2DM 推送消息服务器地址 */
	public String strPushServerAddress;

	/* C2DM 推送消息服务器端口号 */
	public int nPushServerPort;

	/* 开发者登录c2dm时在google注册的邮箱 */
	public String strDeveloperEmail;

	/* 开发者登录c2dm时在google注册的邮箱的密码 */
	public String strDeveloperPassword;

	/* 对应注册开发者所使用的应用ID */
	public String strRegisterId;

	/* 接收推送消息的设备ID */
	public String strDevID;

	/* 推送消息所用的设备名称 */
	public String strDevName;

	/* 推送消息有效期（单位：s） */
	public long nPeriodOfValidity;

	/* 透明消息 */
	public HashMap mapPushList;

	/**
	 * Presets both server addresses with port 443, the HTTPS default; credentials, IDs, validity
	 * and the push map stay unset until the caller fills them.
	 */
	public AV_IN_PushAlarm() {
		strAuthServerAddress = "https://www.google.com/accounts/ClientLogin";
		nAuthServerPort = 443;
		strPushServerAddress = "https://android.apis.google.com/c2dm/send";
		nPushServerPort = 443;
	}
}
