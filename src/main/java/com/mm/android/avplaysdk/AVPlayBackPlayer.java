/*
 * Plays network playback data: bytes the caller supplies go straight into the native indexer of a
 * NetDataSource, which a PlayGroup pairs with this player in the shared EngineModel. play
 * registers the group and starts the engine before the base play, and stop unregisters the group
 * and destroys the source before the base stop.
 */
package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.engine.EngineModel;
import com.mm.android.avplaysdk.engine.PlayGroup;
import com.mm.android.avplaysdk.indexer.NetDataSource;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

public class AVPlayBackPlayer extends AVPlayer {

	private NetDataSource m_netDataSource = null;
	private PlayGroup m_playGroup = null;

	public AVPlayBackPlayer(AVPlaySDK.AV_FILE_HEADER header, IInputDataListener listener) {

		m_netDataSource = new NetDataSource(listener);
		m_playGroup = new PlayGroup();
	}

	@Override
	public boolean inputData(final byte[] data, final int dataLen,
                    final int streamType) {
		// The native call's boolean is returned as is, and no error code is recorded here.
		return DHPlayer.inputStream(m_netDataSource.getIndexer().getIndexer(),
				data, dataLen, streamType);
	}

	@Override
	public void onListInfo(final int size) {
		// Three queued frames or fewer ask the engine to send this player more data.
		if (size <= 3) {
			EngineModel.instance().notifySendData(this);
		}
	}

	@Override
	public boolean play(IPlayView view, IPlayListener listener) {

		m_playGroup.setPlayer(this);
		m_playGroup.setDataSource(m_netDataSource);
		EngineModel.instance().addPlayGroup(m_playGroup);
		EngineModel.instance().start(ENGINE_MIN_THRESHOLD);

		return super.play(view, listener);
	}

	@Override
	public boolean setPlayPos(int pos) {
		// Index and play lists are cleared before the base seek, but the source itself is not
		// repositioned here.
		DHPlayer.clearIndexList(m_netDataSource.getIndexer().getIndexer());
		DHPlayer.clearPlayList(m_nativePlayer);
		return super.setPlayPos(pos);
	}

	@Override
	public boolean stop() {
		EngineModel.instance().removePlayGroup(m_playGroup);
		m_netDataSource.destroy();
		return super.stop();
	}

}
