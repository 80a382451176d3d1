/*
 * nType picks the info; for type 26, value "deviceFun" selects the function map.
 */
package com.mm.android.avnetsdk.param;

/**
 * 查询设备信息输入参数
 */
public class AV_IN_SysInfo {
	public int nType;
	public Object value;
}
