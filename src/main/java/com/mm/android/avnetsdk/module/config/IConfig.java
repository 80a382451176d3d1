/*
 * Contract for one configuration kind handled as a whole on a device: get, set and delete each
 * take the device with input and output blocks and return success.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;

/**
 * A configuration read and written as a whole.
 */
public interface IConfig {
	boolean getConfig(CDevice device, AV_IN_Config pInBuffer, AV_OUT_Config pOutBuffer);

	boolean setConfig(CDevice device, AV_IN_Config pInBuffer, AV_OUT_Config pOutBuffer);

	boolean delConfig(CDevice device, AV_IN_Config pInBuffer, AV_OUT_Config pOutBuffer);
}
