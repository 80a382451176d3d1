/*
 * Player event listener for the live stream whose callbacks all do nothing, with onPlayPos
 * returning 0. PlaybackPlayerEventListener extends it and overrides only the two events it needs.
 */
package com.jalvirix.jlseguridad;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.IAV_PlayerEventListener;
import com.mm.android.avplaysdk.PlayEvent;

import java.util.List;

/**
 * Player events of the live stream: none needs an answer.
 */
class RealPlayPlayerEventListener implements IAV_PlayerEventListener {
	/**
	 * Package-visible so subclasses can reach the viewer's loading dialog on its UI thread.
	 */
	final Viewer viewer;

	RealPlayPlayerEventListener(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onPlayEvent(AV_HANDLE hPlayer, PlayEvent nEvent) {
	}

	@Override
	public void onNotSupportedEncode(AV_HANDLE hPlayer) {
	}

	@Override
	public void onResolutionChange(AV_HANDLE hPlayer, int nWidth, int nHeight) {
	}

	@Override
	public void onFrameRateChange(AV_HANDLE hPlayer, int nFrameRate) {
	}

	@Override
	public void onFrameLost(AV_HANDLE hPlayer) {
	}

	@Override
	public int onPlayPos(AV_HANDLE hPlayer, AV_PlayPosInfo pPosInfo, Object obj) {
		// Returns 0, as the playback subclass also does after hiding its dialog.
		return 0;
	}

	@Override
	public void playBackFinish(AV_HANDLE hPlayer) {
	}

	@Override
	public void onRecordInfo(Object nDownLoad, AV_Time beginTime, AV_Time endTime, List recordList) {
	}
}
