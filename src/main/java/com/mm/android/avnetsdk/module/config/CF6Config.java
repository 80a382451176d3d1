/*
 * Sends generic named F6 config requests. Each call stamps a new sequence ID and the device
 * session ID on the request, then pushes it through the device with the configured wait time. The
 * outcome becomes a boolean plus a last-error code. Get copies the response value into
 * pOutConfig.value, while set sends only a FlashLight value.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.FlashLightGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.FlashLightSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * Gets and sets F6 configs by name. Only "FlashLight" is supported for set, and only "FlashLight"
 * gets a typed response on get; any other name gets the common one (return code only).
 */
public class CF6Config {
	public boolean getF6Config(CDevice device, AV_IN_NewConfig pInConfig,
            AV_OUT_NewConfig pOutConfig) {
    	F6ConfigGetRequest request = new F6ConfigGetRequest();
    	F6CommonResponse response = null;
    	String strCfgName = pInConfig.strCfgName;
    	// This match is case-sensitive, while setF6Config ignores case. So "flashlight" is
    	// accepted for set but gets only the common response on get.
    	if ("FlashLight".equals(strCfgName)) {
    		response = new FlashLightGetConfigResponse();
    	} else {
    		response = new F6CommonResponse();
    	}
    	
		int nSenquence = SequenceHelper.getNextID();
		request.mMethodName = pInConfig.strCfgName;
		request.mChannelID = pInConfig.nChannelID;
		request.m_nSequenceID = nSenquence;
		request.m_session = device.getDevInfo().sessionId;
		
		int nRet = device.pushAsSequenceOperate(request, response, nSenquence, CManager.instance().getNetWorkParam().nWaitTime);
    	boolean result = false;
    	if (0 != nRet) {
    		CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
    	}else if ("ANY".equals(request.mMethodName)){
    		result = true;
    	}
    	else if (!response.bOK) {
    		// Codes 1 to 4 map to SDK errors, and any other code, including 0, maps to -2.
    		switch (response.nRetCode) {
			case 1:
				CManager.instance().setLastError(-1);
				break;
			case 2:
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				break;
			case 3:
				CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
				break;
			case 4:
				CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
				break;
			default:
				CManager.instance().setLastError(-2);
				break;
			}
		}else {
			// The value comes from whichever response class was chosen above.
			pOutConfig.value = response.value;
			result = true;
		}
		return result;
	}

    public boolean setF6Config(CDevice device, AV_IN_NewConfig pInConfig,
            AV_OUT_NewConfig pOutConfig) {
    	boolean result = false;
    	
		// Both the name, in any case, and the runtime type of value must match, or nothing is sent
		// and the error is illegal parameter. A null strCfgName throws NullPointerException here.
		if ((pInConfig.strCfgName.compareToIgnoreCase("FlashLight") == 0) && pInConfig.value instanceof FlashLight) {	
			F6ConfigSetRequest request = new FlashLightSetConfigRequest((FlashLight)pInConfig.value);
			F6CommonResponse response = new F6CommonResponse();
			
			int nSenquence = SequenceHelper.getNextID();
	        request.mMethodName = pInConfig.strCfgName;
	        request.mChannelID = pInConfig.nChannelID;
	        request.m_nSequenceID = nSenquence;
	        request.m_session = device.getDevInfo().sessionId;
			
			int nRet = device.pushAsSequenceOperate(request, response, nSenquence, CManager.instance().getNetWorkParam().nWaitTime);
			
	    	// A failed push is recorded as illegal parameter, whereas getF6Config records a
	    	// timeout.
	    	if (0 != nRet) {
	    		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
	    	}else if (response.bOK) {
				result = true;
			}else {
				// Code 0 counts as success even when bOK is false.
				switch (response.nRetCode) {
				case 0:
					result = true;
					break;
				case 1:
					CManager.instance().setLastError(-1);
					break;
				case 2:
					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
					break;
				case 3:
					CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
					break;
				case 4:
					CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
					break;
				default:
					CManager.instance().setLastError(-2);
					break;
				}
			}
		}else {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		return result;
    }

    // deleting a config is not supported
    public boolean delConfig(CDevice device , AV_IN_NewConfig pInConfig, AV_OUT_NewConfig pOutConfig){
    	// Always returns false, and no last-error code is set.
    	return false;
    }
}
