package com.mm.android.avplaysdk.indexer;

import com.mm.android.avplaysdk.IInputDataListener;

/**
 * The source of a network playback: the network side feeds it and is told how much is queued.
 */
public class NetDataSource extends DataSource {

	private IInputDataListener m_listener;

	public NetDataSource(IInputDataListener listener) {
		m_listener = listener;
	}

	@Override
	public void notifyInputData(int nRemainTime) {
		if (m_listener != null) {
			m_listener.onInputData(nRemainTime);
		}
	}
}
