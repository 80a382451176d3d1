/*
 * Reads and writes a device's DDNS table, choosing the wire format from ConfigUitl.getVersionType
 * for each call. The binary path uses AVNetSDK's normal config call, and this class builds and
 * parses the text table itself. The F6 path sends a sequenced named request and reads a typed
 * response. getConfig and setConfig are the public dispatchers, and the f6 type is the only one
 * that avoids the binary path. A successful read leaves a DDNS object, or the F6 response value,
 * in pOutConfig.retBuffer.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info.config_version_type;
import com.mm.android.avnetsdk.protocolstack.DDNSGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.DDNSSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNSOption;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CDDNSConfig {
	
	
	/**
	 * Fetches the raw table and parses it into a DDNS with one DDNSOption per "::" entry, in
	 * order. On any failure it returns false, sets a last-error code and leaves pOutConfig
	 * untouched.
	 */
	private boolean getBinaryConfig(CDevice device, AV_IN_NewConfigEx pInConfig, AV_OUT_NewConfigEx pOutConfig){
		boolean result = false;
		AV_IN_Config inConfig = new AV_IN_Config();
		AV_OUT_Config outConfig = new AV_OUT_Config();
		inConfig.type = E_ConfigType.NORMAL_CFG;
		inConfig.nNormalCfgType = (byte) 0x8c;
		
		if (AVNetSDK.AV_GetDeviceConfig(device, inConfig, outConfig)) {
			// entries are separated by "::", fields within an entry by "&&"
			String[] tableStrings = new String(
					(byte[]) outConfig.value).split("::");
			// An empty reply still yields one entry, because "".split gives [""]. That entry has
			// one field, so it fails the length check with -2.
			DDNS ddns = new DDNS();
			DDNSOption[] optionArray = new DDNSOption[tableStrings.length];
			try {
				for (int i = 0; i < tableStrings.length; i++) {
					DDNSOption option = new DDNSOption();
					String str = tableStrings[i];
					String[] values = str.split("&&");
					// Each entry needs at least ten fields, and any extra fields are ignored. For
					// example, "1&&1&&p&&a&&80&&h&&u&&w&&n&&30" gives id 1, enabled, port 80 and
					// keepAlive 30.
					if (values.length < 10) {
						CManager.instance().setLastError(-2);
						return false;
					}
					// Numeric fields are trimmed before parsing. A non-numeric one throws
					// NumberFormatException, which is caught below as error -2.
					option.id = Integer.valueOf(values[0].trim());
					// Only the exact string "0" disables an entry, because this field is not
					// trimmed. " 0" or any other text enables it.
					if ("0".equals(values[1])) {
						option.enable = false;
					}else {
						option.enable = true;
					}				
					option.protocol = values[2];
					option.address = values[3];
					option.port = Integer.valueOf(values[4].trim());
					option.hostName = values[5];
					option.userName = values[6];
					option.password = values[7];
					option.alias = values[8];
					option.keepAlive = Integer.valueOf(values[9].trim());
					optionArray[i] = option;
				}
			} catch (NumberFormatException e) {
				CManager.instance().setLastError(-2);
				return false;
			}
			ddns.tables = optionArray;
			pOutConfig.retBuffer = ddns;
			result = true;
		}else {
			// Every failure of AV_GetDeviceConfig is reported as a wait timeout.
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		return result;
	}
	
	/**
	 * use f6 request
	 */
	private boolean getF6Config(CDevice device, AV_IN_NewConfigEx pInConfig, AV_OUT_NewConfigEx pOutConfig){
		boolean result = false;
		F6ConfigGetRequest f6GetRequest = new F6ConfigGetRequest();
		DDNSGetConfigResponse f6GetResponse = new DDNSGetConfigResponse();
		
		// The same sequence ID is stamped on the request and passed to pushAsSequenceOperate,
		// along with the configured wait time.
		int nSequence = SequenceHelper.getNextID();
		f6GetRequest.mMethodName = pInConfig.strCfgName;
		f6GetRequest.mChannelID = pInConfig.nChannelID;
		f6GetRequest.m_nSequenceID = nSequence;
		f6GetRequest.m_session = device.getDevInfo().sessionId;
		
		int nRet = device.pushAsSequenceOperate(f6GetRequest, f6GetResponse, nSequence, CManager.instance().getNetWorkParam().nWaitTime);
		
		// Any nonzero return from the push is reported as a wait timeout.
		if (0 != nRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}else {
			if (!f6GetResponse.bOK) {
				// Return codes 1 to 4 map to SDK errors. Any other code, including 0 with bOK
				// false, becomes -2.
				switch (f6GetResponse.nRetCode) {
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
				pOutConfig.retBuffer = f6GetResponse.value;
				result = true;
			}
		}
		return result;
	}
	
	public boolean getConfig(CDevice device, AV_IN_NewConfigEx pInConfig, AV_OUT_NewConfigEx pOutConfig) {
		boolean result = false;
				
		config_version_type configVersionType = ConfigUitl.getVersionType(device);
		// A null version type returns false without setting a last-error code.
		if (configVersionType == null) {
			result = false;
		}else {
			switch (configVersionType) {
			case binary:
				result = getBinaryConfig(device, pInConfig, pOutConfig);
				break;
			case f6:
				result = getF6Config(device, pInConfig, pOutConfig);
				break;
			default:
				result = getBinaryConfig(device, pInConfig, pOutConfig);
				break;
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * Serialises pInConfig.setBuffer, which must be a DDNS, into the same text that
	 * getBinaryConfig parses. Each entry has ten "&&"-separated fields, with enable written as 1
	 * or 0.
	 */
	private boolean setBinaryConfig(CDevice device, AV_IN_NewConfigEx pInConfig, AV_OUT_NewConfigEx pOutConfig){
		boolean result = false;
		AV_IN_Config inConfig = new AV_IN_Config();
		AV_OUT_Config outConfig = new AV_OUT_Config();
		
		inConfig.type = E_ConfigType.NORMAL_CFG;
		inConfig.nNormalCfgType = (byte) 0x8c;
		
		DDNS ddns = (DDNS) pInConfig.setBuffer;
		DDNSOption[] options = ddns.tables;
		int length = options.length;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			DDNSOption option = options[i];
			// String concatenation writes any null field as the text "null".
			buffer.append(option.id + "&&");
			if (option.enable) {
				buffer.append("1&&");
			}else {
				buffer.append("0&&");
			}
			buffer.append(option.protocol + "&&");
			buffer.append(option.address + "&&");
			buffer.append(option.port + "&&");
			buffer.append(option.hostName + "&&");
			buffer.append(option.userName + "&&");
			buffer.append(option.password + "&&");
			buffer.append(option.alias + "&&");
			// The last entry gets no trailing "::", so two entries give "e1::e2". An empty tables
			// array sends an empty byte array.
			if (i < length - 1) {
				buffer.append(option.keepAlive + "::");
			}else {
				buffer.append(option.keepAlive);
			}
		}
		// getBytes uses the platform default charset, as new String(byte[]) does on the read side.
		inConfig.setBuffer = buffer.toString().getBytes();
		// The result is whatever AV_SetDeviceConfig returns. This method sets no last-error code
		// itself.
		result = AVNetSDK.AV_SetDeviceConfig(device, inConfig, outConfig);
		return result;
	}
	
	/**
	 * use f6 request
	 */
	public boolean setF6Config(CDevice device, AV_IN_NewConfigEx pInConfig, AV_OUT_NewConfigEx pOutConfig){
		boolean result = false;
		
		// The cast throws ClassCastException if setBuffer holds anything other than a DDNS.
		F6ConfigSetRequest f6SetRequest = new DDNSSetConfigRequest((DDNS)pInConfig.setBuffer);
		F6CommonResponse f6SetResponse = new F6CommonResponse();
		int nSequence = SequenceHelper.getNextID();
		f6SetRequest.mMethodName = pInConfig.strCfgName;
		f6SetRequest.mChannelID = pInConfig.nChannelID;
		f6SetRequest.m_nSequenceID = nSequence;
		f6SetRequest.m_session = device.getDevInfo().sessionId;
		
		int nRet = device.pushAsSequenceOperate(f6SetRequest, f6SetResponse, nSequence, CManager.instance().getNetWorkParam().nWaitTime);
		
		if (0 != nRet) {
			// Unlike the get path, a failed push is recorded as an illegal-parameter error rather
			// than a timeout.
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}else if (f6SetResponse.bOK) {
			result = true;
		}else {
			// Even with bOK false, return code 0 still counts as success. Codes 1 to 4 map to SDK
			// errors and any other code to -2.
			switch (f6SetResponse.nRetCode) {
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
		return result;
	}
		
	
	/**
	 * Dispatches like getConfig. A null version type fails, f6 uses the named request, and binary
	 * or any other type uses the text table.
	 */
	public boolean setConfig(CDevice device, AV_IN_NewConfigEx pInConfig, AV_OUT_NewConfigEx pOutConfig) {
		boolean result = false;
		config_version_type configVersionType = ConfigUitl.getVersionType(device);
		if (configVersionType == null) {
			result = false;
		}else {
			switch (configVersionType) {
			case binary:
				result = setBinaryConfig(device, pInConfig, pOutConfig);
				break;
			case f6:
				result = setF6Config(device, pInConfig, pOutConfig);
				break;
			default:
				result = setBinaryConfig(device, pInConfig, pOutConfig);
				break;
			}
		}
		return result;
	}
	
	
}
