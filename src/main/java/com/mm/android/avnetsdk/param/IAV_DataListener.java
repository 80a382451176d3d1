package com.mm.android.avnetsdk.param;

/**
 * Raw stream data of a stream that plays without a view.
 */
public interface IAV_DataListener {
	int onData(AV_HANDLE hPlayer, byte[] data, int offset, int length, AV_MediaInfo mediaInfo, Object userObj);
}
