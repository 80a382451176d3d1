/*
 * Queries one system-info type from a logged-in device and decodes the reply. querySystemInfo maps
 * nType to an OpType, pairs a SysInfoRequest with a reply PDU chosen by type, then blocks in
 * pushOperate for at most the configured wait time before reading the filled reply. Types that
 * getOpType does not list are refused before anything is sent.
 */
package com.mm.android.avnetsdk.module.sysinfo;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.RawResponse;
import com.mm.android.avnetsdk.protocolstack.SI_DeviceFunListResponse;
import com.mm.android.avnetsdk.protocolstack.SysInfoRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevATTR;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;
import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * System-info queries. The answer's value depends on the type: 1 ClassDevATTR, 4 Integer,
 * 0x20 ClassPrevideoCapture[], 26 with "deviceFun" the function map, 26 alone a Boolean (the
 * recorder speaks JSON configuration); other types give the body's bytes.
 */
public class CSysInfoMdl extends CFuncMdl {

	public boolean querySystemInfo(AV_HANDLE handle, AV_IN_SysInfo inParam, AV_OUT_SysInfo outParam) {
		// Null arguments fail with AV_Illegal_Param before any request is built.
		if (handle == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		OpType opType = getOpType(inParam.nType);
		if (opType == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		// Only type 26 gets the structured function-list reader; every other type reads a raw body
		// that the switch below decodes.
		IPDU recvPDU = (inParam.nType == 26) ? new SI_DeviceFunListResponse() : new RawResponse();
		COperate operate = new COperate(opType);
		operate.setSRPDU(new SysInfoRequest(inParam.nType), recvPDU);
		// Any nonzero result from pushOperate is reported as AV_NET_WAIT_TIMEOUT.
		if (pushOperate((CDevice) handle, operate, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		if (inParam.nType == 26) {
			SI_DeviceFunListResponse funList = (SI_DeviceFunListResponse) recvPDU;
			// For type 26, success comes from the reply itself.
			outParam.success = funList.m_success;
			outParam.val = "deviceFun".equals(inParam.value) ? (Object) funList.mFunMap
					: (Object) Boolean.valueOf(funList.m_bHighVersion);
			return true;
		}

		byte[] body = ((RawResponse) recvPDU).getBody();
		// Raw types report success whenever pushOperate returned 0.
		outParam.success = true;
		switch (inParam.nType) {
		case 1:
			ClassDevATTR attr = new ClassDevATTR();
			// Alarm input and output capabilities are the ints at body offsets 0 and 4.
			attr.iAlarmInCaps = ExtByte.DINT(body, 0);
			attr.iAlarmOutCaps = ExtByte.DINT(body, 4);
			outParam.val = attr;
			break;
		case 4:
			outParam.val = Integer.valueOf(ExtByte.DINT(body, 0));
			break;
		case 0x20:
			outParam.val = ClassPrevideoCapture.parse(body);
			break;
		default:
			// Types 2, 7, 8, 10 and 25 hand back the body bytes as they came.
			outParam.val = body;
			break;
		}
		return true;
	}

	/**
	 * Returns null for any type other than 1, 2, 4, 7, 8, 10, 25, 26 and 0x20.
	 */
	private static OpType getOpType(int nType) {
		switch (nType) {
		case 1:
			return OpType.REQ_SI_DEVICE_ATTR;
		case 2:
			return OpType.REQ_SI_DEVICE_DISK;
		case 4:
			return OpType.REQ_SI_VIDEO_PROPERTY;
		case 7:
			return OpType.REQ_SI_DEVICE_ID;
		case 8:
			return OpType.REQ_SI_DEVICE_VERSION;
		case 10:
			return OpType.REQ_SI_AUDIO_TALK_FORMAT;
		case 25:
			return OpType.REQ_SI_DEVICE_PICTURE;
		case 26:
			return OpType.REQ_SI_DEVICE_FUN_LIST;
		case 0x20:
			return OpType.REQ_SI_FRONT_CAPTURE;
		default:
			return null;
		}
	}
}
