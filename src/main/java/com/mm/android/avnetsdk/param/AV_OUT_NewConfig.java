/*
 * Output holding the value of a named configuration.
 */
package com.mm.android.avnetsdk.param;

/**
 * 按名称取/设配置输出参数
 */
public class AV_OUT_NewConfig {
	public Object value;
}
