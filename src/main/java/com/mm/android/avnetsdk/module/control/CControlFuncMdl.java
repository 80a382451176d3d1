/*
 * Sends PTZ commands to a device without waiting for any reply.
 */
package com.mm.android.avnetsdk.module.control;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.protocolstack.PTZControlRequest;

/**
 * Camera control.
 */
public class CControlFuncMdl extends CFuncMdl {

	/**
	 * Sends a PTZ start or stop command; the recorder does not answer it.
	 */
	public boolean controlPTZ(AV_HANDLE handle, AV_IN_PTZ inParam, AV_OUT_PTZ outParam) {
		if (handle == null || inParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice device = (CDevice) handle;
		// Checks the connection itself, since the one-argument device.pushOperate skips the
		// CFuncMdl check.
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		COperate operate = new COperate();
		// The request carries only nChannelID, nType, nParam2 and bStop from inParam.
		operate.setSendPDU(new PTZControlRequest(inParam.nChannelID, inParam.nType, inParam.nParam2, inParam.bStop));
		// Success means the send returned 0; no AV_GetLastError code is set on failure here.
		return device.pushOperate(operate) == 0;
	}
}
