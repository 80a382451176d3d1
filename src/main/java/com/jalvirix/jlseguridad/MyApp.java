package com.jalvirix.jlseguridad;

import android.app.Application;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avplaysdk.AVPlaySDK;

import java.util.Date;

/**
 * Starts the network and player SDKs, and keeps what the screens share: the chosen recorder, its
 * camera (0-based), live or recorded, and the date and time of the recording.
 */
public class MyApp extends Application {

	private DeviceConfig selectedDevice = null;
	private int selectedIndex = 0;
	private boolean active = true;
	private Date lastUpdate = new Date();
	private boolean sdkReady = false;

	@Override
	public void onCreate() {
		super.onCreate();
		AVNetSDK.AV_SetNetWorkParam(new AV_IN_NetParam());
		AVNetSDK.AV_Startup();
		sdkReady = CManager.instance().getInit() && AVPlaySDK.startup(getFilesDir().getPath());
	}

	public boolean isSdkReady() {
		return sdkReady;
	}

	public DeviceConfig getSelectedDevice() {
		return selectedDevice;
	}

	public void setSelectedDevice(DeviceConfig device) {
		selectedDevice = device;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date date) {
		lastUpdate = date;
	}
}
