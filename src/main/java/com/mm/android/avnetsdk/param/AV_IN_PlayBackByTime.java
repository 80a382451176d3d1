/*
 * Playback-by-time input; CPlayBackFuncMdl refuses it when either time is null and opens the
 * CPlayBack on nChannelID.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.IPlayView;

/**
 * 按时间回放输入参数
 */
public class AV_IN_PlayBackByTime {
	public AV_Time stuStartTime;
	public AV_Time stuEndTime;
	public int nChannelID;
	public int nRecordType;
	public int nSubType;
	public IPlayView playView;
	public IAV_DataListener dataListener;
	public IAV_NetWorkListener netWorkListener;
	public IAV_PlayerEventListener playerEventListener;
}
