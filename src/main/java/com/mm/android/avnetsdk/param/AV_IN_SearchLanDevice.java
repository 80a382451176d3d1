/*
 * Carries the listener that receives each device a LAN search reports.
 */
package com.mm.android.avnetsdk.param;

/**
 * 局域网搜索输入参数
 */
public class AV_IN_SearchLanDevice {
	public SearchLanDeviceListener searchDeviceListener;
}
