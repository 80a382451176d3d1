/*
 * Names a configuration and channel; the set data travels in setBuffer.
 */
package com.mm.android.avnetsdk.param;

/**
 * 按名称取/设配置输入参数，-1 表示所有通道
 */
public class AV_IN_NewConfigEx {
	public String strCfgName;
	public int nChannelID;
	public Object setBuffer;
}
