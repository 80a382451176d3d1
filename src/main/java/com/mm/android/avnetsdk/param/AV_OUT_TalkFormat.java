package com.mm.android.avnetsdk.param;

import java.util.List;

/**
 * 设备所支持的语音格式列表
 * 
 */
public class AV_OUT_TalkFormat {
	/** 设备所支持的语音格式列表AV_Audio_Format信息 **/
	public List lstAudioFormat;	
}
