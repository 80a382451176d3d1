package com.jalvirix.jlseguridad;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.ConnectStatusListener;

class ViewerConnectStatusListener implements ConnectStatusListener {
	final Viewer viewer;
	ViewerConnectStatusListener(Viewer viewer){
		this.viewer = viewer;
	}
	/**
	 * Ignores every connection status report and always returns 0.
	 */
	@Override
	public int onConnectStatus(AV_HANDLE handle, boolean onOff,
			String UUID, int nStatus, Object userObj) {
		return 0;
	}
}
