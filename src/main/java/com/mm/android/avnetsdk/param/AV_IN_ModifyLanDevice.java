/*
 * Carries the LAN device whose address is to be changed.
 */
package com.mm.android.avnetsdk.param;

/**
 * 修改局域网设备地址输入参数
 */
public class AV_IN_ModifyLanDevice {
	public LanDevice lanDevice;
}
