/*
 * Live-view input: the channel and stream noted below, plus a view, three listeners and a caller
 * object.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.IPlayView;

/**
 * 实时监视输入参数
 */
public class AV_IN_RealPlay {
	/* 通道号，从0开始 */
	public int nChannelID;
	/* 0 主码流，1 辅码流 */
	public int nSubType;
	public IPlayView playView;
	public IAV_DataListener dataListener;
	public IAV_NetWorkListener netWorkListener;
	public IAV_PlayerEventListener playerEventListener;
	public Object objUserParam;
}
