package com.mm.android.avnetsdk.param;

/**
 * 云台控制输入参数: nType 0 上, 1 下, 2 左, 3 右, 4 变倍+, 5 变倍-; nParam2 速度
 */
public class AV_IN_PTZ {
	public int nChannelID;
	public int nType;
	public int nParam2;
	public boolean bStop;
}
