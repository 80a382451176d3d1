/*
 * Holds the AVPlayer and DataSource paired for the play engine; both start as null, and the
 * setters accept any value, null included, without checks.
 */
package com.mm.android.avplaysdk.engine;

import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.indexer.DataSource;

/**
 * A player and the source the engine feeds it from.
 */
public class PlayGroup {

	private AVPlayer m_player = null;
	private DataSource m_dataSource = null;

	public void setPlayer(AVPlayer player) {
		m_player = player;
	}

	public AVPlayer getPlayer() {
		return m_player;
	}

	public void setDataSource(DataSource dataSource) {
		m_dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return m_dataSource;
	}
}
