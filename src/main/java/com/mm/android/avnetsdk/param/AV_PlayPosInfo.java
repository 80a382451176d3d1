package com.mm.android.avnetsdk.param;

/**
 * Play position of a recorded stream: the recording's start and end and the current position.
 */
public class AV_PlayPosInfo {
	public int nStartTime;
	public int nEndTime;
	public int nPos;
}
