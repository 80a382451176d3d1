/*
 * Fetches the alarm capabilities of a device over the JSON protocol, fills pOutParam, and records
 * any failure in CManager's per-thread last error. Only devices whose config version is f6 are
 * queried; every other known version gets an empty AlarmCaps and success.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info.config_version_type;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmCaps;
import com.mm.android.avnetsdk.protocolstack.json.AM_GetAlarmCapsRequest;
import com.mm.android.avnetsdk.protocolstack.json.AM_GetAlarmCapsResponse;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CAlarmCapsConfig {
    
    public boolean getAlarmCaps(CDevice dev, AV_IN_AlarmCaps pInParam,AV_OUT_AlarmCaps pOutParam) {
        config_version_type devType = ConfigUitl.getVersionType(dev);
    	// A null version returns false without setting any last error.
    	if (devType == null) {
			return false;
		}
        switch (devType) {
		case f6:
			break;
		default:
			pOutParam.alarmCaps = new AlarmCaps();
			return true;
		}
    	// The sequence id goes into the request and is also passed to pushAsSequenceOperate so
    	// that the device reply can be matched to this response object. The call waits up to the
    	// SDK-wide nWaitTime.
    	int nSeqId = SequenceHelper.getNextID();
    	AM_GetAlarmCapsRequest req = new AM_GetAlarmCapsRequest();
    	AM_GetAlarmCapsResponse rsp = new AM_GetAlarmCapsResponse();
    	req.m_nSequenceID = nSeqId;
    	req.m_session = dev.getDevInfo().sessionId;
    
    	
    	int nRet  = dev.pushAsSequenceOperate(req, rsp, nSeqId, CManager.instance().getNetWorkParam().nWaitTime);
    	// Any nonzero send result is reported as a timeout, whatever its cause.
    	if (nRet != 0) {
			CManager.instance().setLastError(
					AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
    	
		if (rsp.mRetCode != 0) {
			// Device codes map to SDK errors as follows: 1 to -1, 2 to illegal parameter, 3 to
			// cannot set now, 4 to no permission, and anything else to -2. For example, code 4
			// leaves AV_NO_PERMISSION for getLastError and the method returns false.
			switch (rsp.mRetCode) {
			case 1:
				CManager.instance().setLastError(
						-1);
				break;
			case 2:
				CManager.instance().setLastError(
						AVNetSDK.AV_Illegal_Param);
				break;
			case 3:
				CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
				break;
				
			case 4:
				CManager.instance().setLastError(
						AVNetSDK.AV_NO_PERMISSION);
				break;

			default:
				CManager.instance().setLastError(
						-2);
				
				break;
			}

			return false;
		}
		
		// The output receives the response's own object, not a copy.
		pOutParam.alarmCaps = rsp.mAlarmCaps;		
        return true;
    }
}
