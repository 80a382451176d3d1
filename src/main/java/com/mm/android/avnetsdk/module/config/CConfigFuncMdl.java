/*
 * Config module methods that each build a request, send it through CFuncMdl.pushOperate with the
 * network wait time and read the reply. SetupSession prepares the connection parameters a stream
 * needs and asks newer recorders for a connection id; getDeviceConfig and setDeviceConfig read and
 * write binary configuration blocks. Any failed send is reported as AV_NET_WAIT_TIMEOUT.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.param.CFG_MediaAbility;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.BinaryConfigRequest;
import com.mm.android.avnetsdk.protocolstack.RawResponse;
import com.mm.android.avnetsdk.protocolstack.SessionRequest;
import com.mm.android.avnetsdk.protocolstack.SessionResponse;

/**
 * Sessions for stream connections and the binary device configuration.
 */
public class CConfigFuncMdl extends CFuncMdl {

	/**
	 * Fills the connection parameters of a stream on a channel: the recorder's address, and from
	 * protocol 6 on the connection id the recorder hands out.
	 */
	public boolean SetupSession(CDevice device, int nChannelID, Afk_connect_param_t connParam) {
		// The device info must be present because protocol_version is read from it.
		if (device == null || device.getDevInfo() == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		connParam.strSevIp = device.getDevIp();
		connParam.nSevPort = device.getDevPort();
		// Recorders below protocol 6 need only the address; nConnectID is left as the caller set
		// it.
		if (device.getDevInfo().protocol_version < 6) {
			return true;
		}
		COperate operate = new COperate(OpType.EXT_Dahua_Device_Network_ControlConnection_Passive);
		SessionResponse response = new SessionResponse();
		operate.setSRPDU(new SessionRequest(0), response);
		// Any non-zero result maps to AV_NET_WAIT_TIMEOUT, replacing the AV_DEV_DISCONNECT that
		// pushOperate sets for a null or disconnected device.
		if (pushOperate(device, operate, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		Object connectID = response.mMap.get("ConnectionID");
		// A reply without ConnectionID fails and leaves the last error unchanged.
		if (connectID == null) {
			return false;
		}
		// The value may be any object; its trimmed text is parsed, so " 17 " gives 17 and
		// non-digits throw NumberFormatException.
		connParam.nConnectID = Integer.parseInt(connectID.toString().trim());
		return true;
	}

	/**
	 * Reads a binary configuration block (NORMAL_CFG, SYS_CFG) or the media ability of a channel;
	 * outParam.value gets the answer's body.
	 */
	public boolean getDeviceConfig(AV_HANDLE handle, AV_IN_Config inParam, AV_OUT_Config outParam) {
		if (handle == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		BinaryConfigRequest request;
		COperate operate;
		if (inParam.type == E_ConfigType.MEDIA_CAPABILITY) {
			// inParam.value must be a CFG_MediaAbility here, or the cast throws
			// ClassCastException.
			CFG_MediaAbility ability = (CFG_MediaAbility) inParam.value;
			request = new BinaryConfigRequest(BinaryConfigRequest.CMD_MEDIA_ABILITY, ability.nInfoType,
					ability.nChannelID, (byte) 0, null);
			operate = new COperate(OpType.REQ_MEDIA_ABILITY);
		} else {
			// Every other type is a plain read keyed by nNormalCfgType, nNormalCfgSubType and
			// nExpandData.
			request = new BinaryConfigRequest(BinaryConfigRequest.CMD_GET, inParam.nNormalCfgType,
					inParam.nNormalCfgSubType, inParam.nExpandData, null);
			operate = new COperate(OpType.REQ_CFG_GET_ENCODE);
		}
		RawResponse response = new RawResponse();
		operate.setSRPDU(request, response);
		if (pushOperate((CDevice) handle, operate, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		outParam.value = response.getBody();
		return true;
	}

	/**
	 * Writes a binary configuration block (inParam.setBuffer); the answer's result byte is 0 when
	 * the recorder took it.
	 */
	public boolean setDeviceConfig(AV_HANDLE handle, AV_IN_Config inParam, AV_OUT_Config outParam) {
		// The instanceof test also rejects a null buffer; outParam is neither checked nor written.
		if (handle == null || inParam == null || !(inParam.setBuffer instanceof byte[])) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		COperate operate = new COperate(OpType.REQ_CFG_SET);
		RawResponse response = new RawResponse();
		operate.setSRPDU(new BinaryConfigRequest(BinaryConfigRequest.CMD_SET, inParam.nNormalCfgType,
				inParam.nNormalCfgSubType, inParam.nExpandData, (byte[]) inParam.setBuffer), response);
		if (pushOperate((CDevice) handle, operate, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		// Byte 8 of the raw reply is the result; any non-zero value is reported as
		// AV_CAN_NOT_SET_NOW.
		if (response.m_data[8] != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
			return false;
		}
		return true;
	}
}
