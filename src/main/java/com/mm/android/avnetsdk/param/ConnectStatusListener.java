package com.mm.android.avnetsdk.param;

/**
 * Device link listener: CDevice reports a lost link with (device, false, ip, port, null).
 */
public interface ConnectStatusListener {
	int onConnectStatus(AV_HANDLE hDevice, boolean bOnline, String UUID, int nStatus, Object userObj);
}
