package com.mm.android.avplaysdk;

/**
 * Player callbacks. onPlayPosition's last argument is the position.
 */
public interface IPlayListener {
	int onLostFrame(IPlayHandle handle);

	int onNotSupportStream(IPlayHandle handle);

	int onPlayPosition(IPlayHandle handle, int nStart, int nEnd, int nPos);

	int onPlayStatus(PlayEvent event);

	int onSolutionChanged(IPlayHandle handle, int nWidth, int nHeight);
}
