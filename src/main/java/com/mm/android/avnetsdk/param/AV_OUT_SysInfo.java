/*
 * Filled by querySystemInfo: a success flag and a value whose type depends on nType.
 */
package com.mm.android.avnetsdk.param;

/**
 * 查询设备信息输出参数
 */
public class AV_OUT_SysInfo {
	public boolean success;
	public Object val;
}
