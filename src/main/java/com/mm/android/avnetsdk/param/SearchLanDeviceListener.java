package com.mm.android.avnetsdk.param;

/**
 * Told of each recorder a LAN search finds.
 */
public interface SearchLanDeviceListener {
	void onFindDevice(int nResult, LanDevice device);
}
