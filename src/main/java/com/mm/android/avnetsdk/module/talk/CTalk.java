/*
 * Stands for one voice talk on a device: received audio goes to the data listener and a lost link
 * goes to the network listener, each called with this object as the player handle and skipped when
 * null.
 */
package com.mm.android.avnetsdk.module.talk;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.IAV_DataListener;
import com.mm.android.avnetsdk.param.IAV_NetWorkListener;

/**
 * The recorder's side of a voice talk, handed to a data listener.
 */
public class CTalk implements AV_HANDLE {

	private AV_HANDLE m_device;
	private IAV_DataListener m_dataListener;
	private IAV_NetWorkListener m_netWorkListener;

	public CTalk(AV_HANDLE device, IAV_DataListener dataListener, IAV_NetWorkListener netWorkListener) {
		m_device = device;
		m_dataListener = dataListener;
		m_netWorkListener = netWorkListener;
	}

	public void onData(byte[] data, int offset, int len) {
		if (m_dataListener != null) {
			m_dataListener.onData(this, data, offset, len, null, null);
		}
	}

	public void onDisConnect() {
		if (m_netWorkListener != null) {
			// Reports offline, passing the device handle.
			m_netWorkListener.onConnectStatus(this, false, m_device, null);
		}
	}
}
