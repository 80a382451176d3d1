package com.mm.android.avplaysdk.indexer;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

/**
 * A native index: the queue of stream data that the engine sends to a player, or, with an index
 * listener, the I-frame index of a file.
 */
public class Indexer {

	protected long m_indexer;

	public Indexer(String filePath) {
		m_indexer = DHPlayer.createIndex();
	}

	public long getIndexer() {
		return m_indexer;
	}

	public void destroy() {
		DHPlayer.destroyIndex(m_indexer);
		m_indexer = 0;
	}
}
