package com.mm.android.avnetsdk.module;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;

/**
 * Base of the function modules.
 */
public abstract class CFuncMdl {

	public CFuncMdl() {
	}

	/**
	 * Sends an op on the device and waits for its reply.
	 * 
	 * @return 0 when the reply came, -1 otherwise
	 */
	protected int pushOperate(CDevice device, COperate operate, int timeout) {
		if (device == null || device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return -1;
		}
		return device.pushOperate(operate, timeout);
	}
}
