/*
 * Wraps the device's push-alarm registration in two blocking calls. Both methods validate their
 * arguments and cast the handle to CDevice. Each builds a request stamped with a fresh sequence id
 * and the device session id, then hands it to the device together with that id and the network
 * wait time. Failures are reported through CManager's last error and a false return.
 */
package com.mm.android.avnetsdk.module.push;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarm;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarmStop;
import com.mm.android.avnetsdk.param.AV_OUT_PushAlarm;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.PushDelRequest;
import com.mm.android.avnetsdk.protocolstack.PushSetRequest;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CPushFuncMdl extends CFuncMdl {

	public CPushFuncMdl() {
		super();
	}

	/**
	 * Returns true only when the device answers in time and the response reports success. A null
	 * argument or a disconnected device fails before anything is sent.
	 */
	public boolean AV_StartPushAlarm(AV_HANDLE dev, AV_IN_PushAlarm pInParam,
			AV_OUT_PushAlarm pOutParam) {
		boolean ret = false;

		if (dev == null || pInParam == null) {
			CManager.instance().setLastError(
					AVNetSDK.AV_Illegal_Param);
			return ret;
		}

		CDevice pDevice = (CDevice) dev;
		if (pDevice.isDisConnect()) {
			CManager.instance().setLastError(
					AVNetSDK.AV_DEV_DISCONNECT);
			return ret;
		}
		// The same id goes into the request and into pushAsSequenceOperate, so the reply can be
		// matched back to this call.
		int nSequenceID = SequenceHelper.getNextID();
		int timeOut = CManager.instance().getNetWorkParam().nWaitTime;
		F6CommonResponse F6Response = new F6CommonResponse();
		PushSetRequest setRequest = new PushSetRequest();
		setRequest.m_nSequenceID = nSequenceID;
		setRequest.m_session = pDevice.getDevInfo().sessionId;
		setRequest.m_registerId = pInParam.strRegisterId;
		setRequest.m_periodOfValidity = pInParam.nPeriodOfValidity;
		setRequest.m_email = pInParam.strDeveloperEmail;
		setRequest.m_passWord = pInParam.strDeveloperPassword;
		// The push list map is handed over by reference, not copied.
		setRequest.m_pushList = pInParam.mapPushList;
		setRequest.m_strAuthServerAddr = pInParam.strAuthServerAddress;
		setRequest.m_nAuthServerPort = pInParam.nAuthServerPort;
		setRequest.m_strPushServerAddr = pInParam.strPushServerAddress;
		setRequest.m_nPushServerPort = pInParam.nPushServerPort;
		setRequest.m_strDevName = pInParam.strDevName;
		setRequest.m_strDevID = pInParam.strDevID;
	    
		// Any non-zero return is reported as a wait timeout, while a reply whose bOK is false is
		// reported as unsupported.
		int iRet = pDevice.pushAsSequenceOperate(setRequest, F6Response, nSequenceID, timeOut);
		if (iRet != 0) {
			CManager.instance().setLastError(
					AVNetSDK.AV_NET_WAIT_TIMEOUT);
		} else {
			if (!F6Response.bOK) {
				CManager.instance().setLastError(
						AVNetSDK.AV_Unsupport_Error);
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Unlike the start call, there is no disconnect check, and the reply body is never inspected.
	 */
	public boolean AV_StopPushAlarm(AV_HANDLE dev, AV_IN_PushAlarmStop pInParam) {
		boolean ret = false;

		if (dev == null || pInParam == null) {
			CManager.instance().setLastError(
					AVNetSDK.AV_Illegal_Param);
			return ret;
		}

		CDevice pDevice = (CDevice) dev;
		int nSequenceID = SequenceHelper.getNextID();
		int timeOut = CManager.instance().getNetWorkParam().nWaitTime;
		F6CommonResponse F6Response = new F6CommonResponse();
		PushDelRequest delRequest = new PushDelRequest();
		delRequest.m_nSequenceID = nSequenceID;
		delRequest.m_session = pDevice.getDevInfo().sessionId;
		delRequest.m_strRegisterId = pInParam.strRegisterID;
		
		int iRet = pDevice.pushAsSequenceOperate(delRequest, F6Response,
				nSequenceID, timeOut);
		// Only a negative return counts as failure here, so any zero or positive result yields
		// true.
		if (iRet < 0) {
			CManager.instance().setLastError(
					AVNetSDK.AV_NET_WAIT_TIMEOUT);
		} else {
			ret = true;
		}
		return ret;
	}
}
