/*
 * Starts recorded playback on a device handle by building a CPlayBack for the requested channel
 * and returning it as the playback handle; stopPlayBack casts that same handle back to stop it.
 */
package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;

/**
 * Entry points of recorded playback: start on a login handle, stop on the playback handle.
 */
public class CPlayBackFuncMdl extends CFuncMdl {

	/**
	 * Returns null with AV_Invalid_Handle for a null handle, AV_Illegal_Param for missing input or
	 * times, and null when startPlayBack returns false.
	 */
	public AV_HANDLE playBackByTime(AV_HANDLE handle, AV_IN_PlayBackByTime input, AV_OUT_PlayBackByTime output) {
		if (handle == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
			return null;
		}
		if (input == null || input.stuStartTime == null || input.stuEndTime == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return null;
		}
		CPlayBack playback = new CPlayBack((CDevice) handle, input.nChannelID);
		if (playback.startPlayBack(input)) {
			return playback;
		}
		return null;
	}

	public boolean stopPlayBack(AV_HANDLE handle) {
		if (null == handle) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		// Any other handle type throws ClassCastException.
		return ((CPlayBack) handle).stopPlayBack();
	}
}
