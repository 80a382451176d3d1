/*
 * Holds the registration id of the alarm push to stop.
 */
package com.mm.android.avnetsdk.param;

/**
 * 停止报警推送输入参数
 */
public class AV_IN_PushAlarmStop {
	public String strRegisterID;
}
