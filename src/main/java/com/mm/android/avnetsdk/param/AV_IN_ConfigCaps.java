/*
 * Input for a capability query: stream type, channel number, plus an untyped value and an encode
 * list.
 */
package com.mm.android.avnetsdk.param;

import java.util.List;

/**
 * 获取能力集输入参数
 * 
 */
public class AV_IN_ConfigCaps {

	/* 主、辅码流 */
	public String streamType;

	/* 通道号 */
	public int channelId;
	
	public Object value;
	
	public List encodeArray;
}
