/*
 * A thin entry layer that turns opaque AV_HANDLE values into device or real-play objects and
 * forwards each call. A null handle sets CManager's last error and returns false, or returns
 * nothing for the void calls. startRealPlay is the only method that takes a device handle; all the
 * others expect the handle it returned.
 */
package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;

public class CRealPlayFuncMdl extends CFuncMdl {
	
	public CRealPlayFuncMdl() {
		super();
	}
	
	public void enableImageScale(AV_HANDLE handle, boolean enable) {
		if(null == handle) {
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return;
        }
		CRealPlay realplayHandle = (CRealPlay)handle;
		realplayHandle.enableImageScale(enable);
	}
	
	public void enableRender(AV_HANDLE handle, boolean enable) {
		if(null == handle) {
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return;
        }
		CRealPlay realplayHandle = (CRealPlay)handle;
		realplayHandle.enableRender(enable);
	}
	
	public boolean snapPicture(AV_HANDLE handle, String strFileName,
                         int nSnapshotFormat) {
		if(null == handle) {
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }
		CRealPlay realplayHandle = (CRealPlay)handle;
		return realplayHandle.snapPicture(strFileName, nSnapshotFormat);
	}
	
	/**
	 * Returns the new CRealPlay as the handle on success and null on failure.
	 */
	public AV_HANDLE startRealPlay(AV_HANDLE handle, AV_IN_RealPlay input,
			AV_OUT_RealPlay output) {
		AV_HANDLE ret = null;
		
		if(handle == null) {
			// Unlike the other methods, which report Illegal_Param, a null device handle here is
			// reported as Invalid_Handle.
			CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
			return ret;
		}
		
		CDevice device = (CDevice)handle;
		// Constructing the object registers it with the device's operate data before the start is
		// even attempted.
		CRealPlay realplayObj = new CRealPlay(device, input.nChannelID);
		
		// input must be non-null, because the constructor above has already read its channel id.
		if(realplayObj.startRealPlay(input, output)) {
			ret = (AV_HANDLE)realplayObj;
		}
		
		return ret;
	}

	public boolean startRecord(AV_HANDLE handle, AV_IN_StartRecord input,
			AV_OUT_StartRecord output) {
		if(null == handle) {
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }
		CRealPlay realplayHandle = (CRealPlay)handle;
		return realplayHandle.startRecord(input, output);
	}
	
	public boolean stopRealPlay(AV_HANDLE handle) {
		if(null == handle) {
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }
		CRealPlay realplayHandle = (CRealPlay)handle;
		return realplayHandle.stopRealPlay();
	}
	
	public boolean stopRecord(AV_HANDLE handle) {
		if(null == handle) {
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }
		CRealPlay realplayHandle = (CRealPlay)handle;
		return realplayHandle.stopRecord();
	}
}
