/*
 * Works out which config protocol a device uses and caches it in the device info, so later calls
 * return the stored value without querying. It first asks for "deviceFun" system info and picks f6
 * only when PROTOCOLFRAMEWORK is "V3_1". Otherwise, unless that probe left AV_NO_PERMISSION, it
 * sends a second query of the same type without a value and picks f5 if that yields true, or
 * binary if not. A permission refusal returns null and caches nothing, so the next call probes
 * again.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info.config_version_type;

import java.util.HashMap;

/**
 * 配置信息工具类
 */
public class ConfigUitl {

	/**
	 * 获取对应的版本号
	 *
	 * @param device
	 * @return
	 */
	public static config_version_type getVersionType(CDevice device) {
		if (device.getDevInfo().config_vresion != null) {
			return device.getDevInfo().config_vresion;
		} else {
			if (isVersionThree(device)) {
				device.getDevInfo().config_vresion = config_version_type.f6;
			} else {
				// isVersionThree leaves its reason for returning false in the last-error slot.
				// Only AV_NO_PERMISSION stops here; a timeout or an unsupported framework moves on
				// to the f5 probe.
				int errorNo = CManager.instance().getLastError();
				if (errorNo == AVNetSDK.AV_NO_PERMISSION) {
					CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
					return null;
				}
				AV_IN_SysInfo in = new AV_IN_SysInfo();
				AV_OUT_SysInfo out = new AV_OUT_SysInfo();
				in.nType = 26;
				boolean rep = AVNetSDK.AV_QuerrySystemInfo(device, in, out);
				// A failed call, an unsuccessful reply or a false value all select binary, and
				// that choice is cached too. out.val must be a Boolean here.
				if (rep && out.success && (Boolean) out.val) {
					device.getDevInfo().config_vresion = config_version_type.f5;
				} else {
					device.getDevInfo().config_vresion = config_version_type.binary;
				}
			}
		}
		return device.getDevInfo().config_vresion;
	}

	/**
	 * 获取设备支持的协议是否为 F6
	 *
	 * @return
	 */
	private static boolean isVersionThree(CDevice device) {
		AV_IN_SysInfo in = new AV_IN_SysInfo();
		AV_OUT_SysInfo out = new AV_OUT_SysInfo();
		in.nType = 26;
		in.value = "deviceFun";
		boolean rep = AVNetSDK.AV_QuerrySystemInfo(device, in, out);
		if (!rep) {
			/** action: 获取设备信息请求失败 **/
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		} else {
			/** action: 获取设备信息请求成功 **/
			if (!out.success) {
				CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
				return false;
			} else {
				/** action: 设备有权限获取设备信息 **/
				HashMap<String, String> result = (HashMap<String, String>) out.val;
				// Only an exact "V3_1" counts as F6; a missing key or any other value records
				// AV_Unsupport_Error and returns false.
				if (result.containsKey("PROTOCOLFRAMEWORK") && result.get("PROTOCOLFRAMEWORK").equals("V3_1")) {
					/** action: 该设备支持F6 **/
					return true;
				} else {
					/** action: 该设备不支持F6 **/
					CManager.instance().setLastError(AVNetSDK.AV_Unsupport_Error);
					return false;
				}
			}
		}
	}

}
