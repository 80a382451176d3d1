package com.jalvirix.jlseguridad;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;

/**
 * Player events of the recorded stream: the loading dialog goes once the recording shows or ends.
 */
class PlaybackPlayerEventListener extends RealPlayPlayerEventListener {

	PlaybackPlayerEventListener(Viewer viewer) {
		super(viewer);
	}

	private void dismissLoading() {
		viewer.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewer.loadingDialog.dismiss();
			}
		});
	}

	@Override
	public int onPlayPos(AV_HANDLE hPlayer, AV_PlayPosInfo pPosInfo, Object obj) {
		dismissLoading();
		return 0;
	}

	@Override
	public void playBackFinish(AV_HANDLE hPlayer) {
		dismissLoading();
	}
}
