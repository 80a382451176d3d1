package com.mm.android.avnetsdk.param;

/**
 * Stream link listener: a live or recorded stream reports the loss of its device's link with
 * (stream, false, device, user object).
 */
public interface IAV_NetWorkListener {
	int onConnectStatus(AV_HANDLE hPlayer, boolean bOnline, AV_HANDLE hDevice, Object userObj);
}
