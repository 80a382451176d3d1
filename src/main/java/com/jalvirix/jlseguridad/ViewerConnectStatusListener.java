/*
 * Receives the SDK's connection status callbacks on behalf of a Viewer, and both overloads return
 * 0 without acting on the report.
 */
package com.jalvirix.jlseguridad;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.ConnectStatusListener;
import com.mm.android.avnetsdk.param.IAV_NetWorkListener;

class ViewerConnectStatusListener implements ConnectStatusListener, IAV_NetWorkListener {
	final Viewer viewer;
	ViewerConnectStatusListener(Viewer viewer){
		this.viewer = viewer;
	}
	/**
	 * This overload is for device-level reports identified by a UUID and a status code.
	 */
	@Override
	public int onConnectStatus(AV_HANDLE handle, boolean onOff,
			String UUID, int nStatus, Object userObj) {
		return 0;
	}

	/**
	 * Ignores a stream's link reports too and returns 0.
	 */
	@Override
	public int onConnectStatus(AV_HANDLE hPlayer, boolean onOff,
			AV_HANDLE hDevice, Object userObj) {
		return 0;
	}
}
