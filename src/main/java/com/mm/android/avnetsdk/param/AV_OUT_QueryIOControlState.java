package com.mm.android.avnetsdk.param;

import java.util.HashMap;

/**
 * 查询开关输入模式能力（报警）能力集输出参数
 * 
 */
public class AV_OUT_QueryIOControlState {

	/** 设备支持的报警通道个数 **/
	public int maxAlarmChannelCout;

	/** 此参数表示设备支持的开关量工作模式，通过无线设置时，采用此参数 **/
	public HashMap modes = new HashMap();

	/** 此参数表示该设备是否支持触发模式设置 **/
	public boolean bSupportTriggerMode;
}
