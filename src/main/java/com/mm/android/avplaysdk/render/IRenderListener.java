package com.mm.android.avplaysdk.render;

/**
 * Callbacks of the native player: decoded audio, stream info, recorded data, queue state.
 */
public interface IRenderListener {
	void onAudioData(byte[] data, int offset, int length);

	void onAudioInfo(int nChannels, int nBits, int nSamplesPerSec);

	void onFrameData(byte[] data, int offset, int length);

	void onListInfo(int nQueued);

	void onLostFrame();

	void onPlayPosition(int nPos);

	void onVideoInfo(int nFlag, int nFps, int nWidth, int nHeight, int nLevel);
}
