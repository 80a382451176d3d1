/*
 * Callbacks a player reports through, each given the player handle: play events, unsupported
 * encoding, resolution and frame-rate changes, lost frames, position, playback end and record
 * info.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.PlayEvent;

import java.util.List;

public interface IAV_PlayerEventListener {
	void onPlayEvent(AV_HANDLE hPlayer, PlayEvent nEvent);
	void onNotSupportedEncode(AV_HANDLE hPlayer);
	void onResolutionChange(AV_HANDLE hPlayer, int nWidth, int nHeight);
	void onFrameRateChange(AV_HANDLE hPlayer, int nFrameRate);
	void onFrameLost(AV_HANDLE hPlayer);
	int onPlayPos(AV_HANDLE hPlayer, AV_PlayPosInfo pPosInfo, Object obj);
	void playBackFinish(AV_HANDLE hPlayer);
	void onRecordInfo(Object nDownLoad, AV_Time beginTime, AV_Time endTime, List recordList);
}
