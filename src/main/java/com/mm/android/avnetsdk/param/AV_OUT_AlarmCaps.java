/*
 * Output holding the alarm capabilities read from the device.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmCaps;

/**
 * 报警能力输出参数
 */
public class AV_OUT_AlarmCaps {
	public AlarmCaps alarmCaps;
}
