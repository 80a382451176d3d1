package com.mm.android.avnetsdk.param;

import java.util.List;

/**
 * 获取能力集输出参数
 * 
 */
public class AV_OUT_ConfigCaps {
	/*
	 * 此参数表示设备返回的能力集
	 */
	public List Capabilities;
}
