/*
 * Static entry points of the network SDK: each call fetches the CManager singleton and forwards to
 * its device, sysinfo, config, user-info, realplay, playback or control module, so callers never
 * touch the modules directly. Handles returned by AV_Login, AV_RealPlay and AV_PlayBackByTime are
 * passed back into later calls; the modules cast a device handle to CDevice, and the audio calls
 * choose the stream type by instanceof. The error constants are the codes failing calls leave for
 * AV_GetLastError.
 */
package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.playback.CPlayBack;
import com.mm.android.avnetsdk.module.realplay.CRealPlay;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;

/**
 * The network SDK's public calls. Each hands on to a module of CManager; a failed call returns
 * false or null and leaves its reason in AV_GetLastError.
 */
public class AVNetSDK {

	/**
	 * Hex literals with the top bit set, so as Java ints these codes are negative; compare them by
	 * equality.
	 */
	public static final int AV_Illegal_Param = 0x80000001;
	public static final int AV_Invalid_Handle = 0x80000002;
	public static final int AV_NET_WAIT_TIMEOUT = 0x80000003;
	public static final int AV_NO_PERMISSION = 0x80000004;
	public static final int AV_CAN_NOT_SET_NOW = 0x80000005;
	public static final int AV_DEV_DISCONNECT = 0x80000006;
	public static final int AV_DEV_HAVE_LOGOUT = 0x80000007;
	public static final int AV_Unsupport_Error = 0x80000008;
	public static final int AV_ALARM_OUT_NULL = 0x80000009;
	public static final int AV_ALARM_NOT_SUPPORT = 0x8000000a;

	/**
	 * MyApp calls this right after AV_SetNetWorkParam and then checks
	 * CManager.instance().getInit().
	 */
	public static boolean AV_Startup() {
		return CManager.instance().startup();
	}

	/**
	 * Gives the code a failing call stored through setLastError, such as AV_NET_WAIT_TIMEOUT when
	 * a module's request got no reply in time.
	 */
	public static int AV_GetLastError() {
		return CManager.instance().getLastError();
	}

	public static int AV_SetNetWorkParam(AV_IN_NetParam param) {
		return CManager.instance().setNetWorkParam(param);
	}

	/**
	 * The returned handle is what the other calls take as hDevice; null means the login failed.
	 */
	public static AV_HANDLE AV_Login(AV_IN_Login inParam, AV_OUT_Login outParam) {
		return CManager.instance().getDeviceMdl().login(inParam, outParam);
	}

	public static void AV_Logout(AV_HANDLE hDevice) {
		CManager.instance().getDeviceMdl().logout(hDevice);
	}

	public static boolean AV_QuerrySystemInfo(AV_HANDLE hDevice, AV_IN_SysInfo inParam, AV_OUT_SysInfo outParam) {
		return CManager.instance().getSysInfoMdl().querySystemInfo(hDevice, inParam, outParam);
	}

	public static boolean AV_GetDeviceConfig(AV_HANDLE hDevice, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return CManager.instance().getConfigMdl().getDeviceConfig(hDevice, inParam, outParam);
	}

	public static boolean AV_SetDeviceConfig(AV_HANDLE hDevice, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return CManager.instance().getConfigMdl().setDeviceConfig(hDevice, inParam, outParam);
	}

	/**
	 * Answers through the user-info module's hasPermission check.
	 */
	public static boolean AV_QuerryUserInfo(AV_HANDLE hDevice, AV_IN_QueryUserInfo inParam, AV_OUT_QueryUserInfo outParam) {
		return CManager.instance().getUserInfoMdl().hasPermission(hDevice, inParam, outParam);
	}

	public static AV_HANDLE AV_RealPlay(AV_HANDLE hDevice, AV_IN_RealPlay inParam, AV_OUT_RealPlay outParam) {
		return CManager.instance().getRealplayMdl().startRealPlay(hDevice, inParam, outParam);
	}

	public static boolean AV_StopRealPlay(AV_HANDLE hPlay) {
		return CManager.instance().getRealplayMdl().stopRealPlay(hPlay);
	}

	public static AV_HANDLE AV_PlayBackByTime(AV_HANDLE hDevice, AV_IN_PlayBackByTime inParam, AV_OUT_PlayBackByTime outParam) {
		return CManager.instance().getPlaybackMdl().playBackByTime(hDevice, inParam, outParam);
	}

	public static boolean AV_StopPlayBack(AV_HANDLE hPlay) {
		return CManager.instance().getPlaybackMdl().stopPlayBack(hPlay);
	}

	/**
	 * Turns on the sound of a live or a recorded stream.
	 */
	public static boolean AV_OpenAudio(AV_HANDLE hPlay) {
		// Dispatches on the handle's runtime type; any other type, and null since instanceof is
		// false for it, fails with AV_Illegal_Param.
		if (hPlay instanceof CRealPlay) {
			return ((CRealPlay) hPlay).openAudio();
		}
		if (hPlay instanceof CPlayBack) {
			return ((CPlayBack) hPlay).openAudio();
		}
		CManager.instance().setLastError(AV_Illegal_Param);
		return false;
	}

	/**
	 * For a CPlayBack started without a play view there is no player, so both audio calls return
	 * false.
	 */
	public static boolean AV_CloseAudio(AV_HANDLE hPlay) {
		if (hPlay instanceof CRealPlay) {
			return ((CRealPlay) hPlay).closeAudio();
		}
		if (hPlay instanceof CPlayBack) {
			return ((CPlayBack) hPlay).closeAudio();
		}
		CManager.instance().setLastError(AV_Illegal_Param);
		return false;
	}

	/**
	 * true reflects only the send, since no reply is awaited.
	 */
	public static boolean AV_ControlPTZ(AV_HANDLE hDevice, AV_IN_PTZ inParam, AV_OUT_PTZ outParam) {
		return CManager.instance().getCtrlMdl().controlPTZ(hDevice, inParam, outParam);
	}
}
