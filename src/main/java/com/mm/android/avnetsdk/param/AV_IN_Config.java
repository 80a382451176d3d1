/*
 * Input of a configuration request: kind, type, sub type, expand byte and values.
 */
package com.mm.android.avnetsdk.param;

/**
 * 设备配置输入参数
 */
public class AV_IN_Config {
	public E_ConfigType type;
	public int nNormalCfgType;
	public int nNormalCfgSubType;
	public byte nExpandData;
	public Object value;
	public Object setBuffer;
}
