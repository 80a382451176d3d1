/*
 * Names a configuration and channel, and carries a value object.
 */
package com.mm.android.avnetsdk.param;

/**
 * 按名称取/设配置输入参数
 */
public class AV_IN_NewConfig {
	public String strCfgName;
	public int nChannelID;
	public Object value;
}
