package com.mm.android.avplaysdk;

/**
 * A player status change.
 */
public class PlayEvent {
	public boolean SDCardFull = false;
	public boolean NotSupportAudioFormat = false;
	public int IFrameListSize = 0;
}
