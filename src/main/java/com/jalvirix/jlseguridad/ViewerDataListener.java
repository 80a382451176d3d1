/*
 * Receives media data callbacks from the SDK for a Viewer and returns 0 without reading the
 * supplied bytes.
 */
package com.jalvirix.jlseguridad;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_MediaInfo;
import com.mm.android.avnetsdk.param.IAV_DataListener;

class ViewerDataListener implements IAV_DataListener{

	final Viewer viewer;
	ViewerDataListener(Viewer viewer){
		this.viewer = viewer;
		
	}
	@Override
	public int onData(AV_HANDLE handle, byte[] data, int offset, int length,
			AV_MediaInfo mediaInfo, Object userObj) {
		return 0;
	}

}
