package com.mm.android.avnetsdk.param;

/**
 * Network timing of the SDK, in milliseconds.
 */
public class AV_IN_NetParam {
	/* 等待应答的时间 */
	public int nWaitTime = 5000;
	/* 连接超时 */
	public int nConnTime = 3000;
	/* 连接尝试次数 */
	public int nConntryNum = 1;
	/* 两次连接之间的间隔 */
	public int nConnSpanTime = 500;
}
