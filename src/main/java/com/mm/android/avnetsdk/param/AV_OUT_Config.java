/*
 * Output holding the configuration value that a get returned.
 */
package com.mm.android.avnetsdk.param;

/**
 * 设备配置输出参数
 */
public class AV_OUT_Config {
	public Object value;
}
