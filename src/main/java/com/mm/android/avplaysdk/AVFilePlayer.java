/*
 * Plays a recorded file by pairing this player with a FileDataSource in a PlayGroup registered
 * with the shared EngineModel. play registers the group before starting the source and the engine.
 * setPlayPos empties the native play and index lists before seeking the source. stop halts the
 * source, unregisters the group and destroys the source before the base stop.
 */
package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.engine.EngineModel;
import com.mm.android.avplaysdk.engine.PlayGroup;
import com.mm.android.avplaysdk.indexer.FileDataSource;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

public class AVFilePlayer extends AVPlayer {

	private PlayGroup m_playGroup = null;
	private FileDataSource m_fileDataSource = null;

	public AVFilePlayer(String strFileName) {
		m_fileDataSource = new FileDataSource(strFileName);

		m_playGroup = new PlayGroup();
	}

	@Override
	public void onListInfo(final int size) {

		// Three queued frames or fewer ask the engine to send this player more data.
		if (size <= 3) {

			EngineModel.instance().notifySendData(this);
		}
	}

	@Override
	public void onPlayPosition(final int filePos) {
		// Passes the source's start and end times alongside the reported file position.
		m_playListener.onPlayPosition(this, m_fileDataSource.getStartTime(),
				m_fileDataSource.getEndTime(), filePos);
	}

	@Override
	public boolean play(IPlayView view, IPlayListener listener) {

		m_playGroup.setPlayer(this);
		m_playGroup.setDataSource(m_fileDataSource);
		EngineModel.instance().addPlayGroup(m_playGroup);

		m_fileDataSource.setPlayListener(listener);
		m_fileDataSource.start();
		EngineModel.instance().start(ENGINE_MIN_THRESHOLD);

		return super.play(view, listener);
	}

	@Override
	public boolean setPlayPos(int pos) {
		// Both native queues are emptied first so frames buffered before the seek are not played
		// after it.
		DHPlayer.clearPlayList(m_nativePlayer);
		DHPlayer.clearIndexList(m_fileDataSource.getIndexer().getIndexer());
		m_fileDataSource.setPlayPos(pos);
		return super.setPlayPos(pos);
	}

	@Override
	public boolean stop() {
		m_fileDataSource.stop();
		m_fileDataSource.setPlayListener(null);
		EngineModel.instance().removePlayGroup(m_playGroup);
		m_fileDataSource.destroy();
		return super.stop();
	}
}
