package com.mm.android.avplaysdk.indexer;

/**
 * Where a file or network player's data comes from; its indexer queues the data for the engine.
 */
public class DataSource {

	protected Indexer m_indexPlay;

	public DataSource() {
		m_indexPlay = new Indexer(null);
	}

	public Indexer getIndexer() {
		return m_indexPlay;
	}

	public void destroy() {
		m_indexPlay.destroy();
	}

	/**
	 * Told by the engine how much data (ms) is still queued.
	 */
	public void notifyInputData(int nRemainTime) {
	}
}
