package com.mm.android.avnetsdk.module.alarmSubscibe;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.IAV_DataListener;

/**
 * GPS state reports of a recorder, handed to a data listener.
 */
public class CGpsSubscibe implements AV_HANDLE {

	private IAV_DataListener m_listener;

	public CGpsSubscibe(IAV_DataListener listener) {
		m_listener = listener;
	}

	public void onData(byte[] data, int offset, int len) {
		if (m_listener != null) {
			m_listener.onData(this, data, offset, len, null, null);
		}
	}
}
