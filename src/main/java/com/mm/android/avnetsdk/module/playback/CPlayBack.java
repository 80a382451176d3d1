/*
 * Drives one recorded playback: startPlayBack searches the channel's recordings for the time
 * range, opens a playback player when a view is given, registers with the device's operate data
 * and sends a download-by-time request. Incoming packets arrive in onData and go to the player or,
 * without a view, raw to dataListener; the player's remaining-time reports pause and resume the
 * download. m_playerState, shared by these paths, gates the data flow, and stopPlayBack tears
 * everything down in reverse order.
 */
package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.protocolstack.DownloadFilePauseRequest;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStartRequest;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStopRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.SearchRecordRequest;
import com.mm.android.avnetsdk.protocolstack.SearchRecordResponse;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IInputDataListener;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;

/**
 * One recorded stream of one channel: finds the recording of the time range, downloads it and
 * feeds a playback player, pausing the download while the player holds enough data.
 */
public class CPlayBack implements AV_HANDLE, IPlayListener, IInputDataListener {

	/* 缓存超过此时长(ms)暂停下载，低于 RESUME_TIME 恢复 */
	private static final int PAUSE_TIME = 4000;
	/**
	 * With PAUSE_TIME this forms a band: at 4500 ms buffered while Playing the download pauses, at
	 * 2500 it stays paused, and below 1000 it resumes.
	 */
	private static final int RESUME_TIME = 1000;

	private CDevice m_device;
	private int m_nChannelID;
	private AV_IN_PlayBackByTime m_inParam = null;
	private IPlayHandle m_hPlayHandle = null;
	/**
	 * volatile so a stop set by one thread is seen by the onData wait loop running on another.
	 */
	private volatile PlayerState m_playerState = PlayerState.Stop;

	public CPlayBack(CDevice dev, int nChannelID) {
		m_device = dev;
		m_nChannelID = nChannelID;
	}

	public int getChannelID() {
		return m_nChannelID;
	}

	public boolean startPlayBack(AV_IN_PlayBackByTime input) {
		// Stored before any check so the callbacks have their listeners.
		m_inParam = input;
		// Valid channels are 0 to channelcount - 1.
		if (m_nChannelID < 0 || m_nChannelID >= m_device.getDevInfo().channelcount) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}

		SearchRecordRequest search = new SearchRecordRequest();
		search.setParam(input.stuStartTime, input.stuEndTime, m_nChannelID, input.nRecordType, input.nSubType, 0, true, false);
		SearchRecordResponse found = new SearchRecordResponse();
		COperate operate = new COperate(OpType.REQ_SEARCH_RECORD);
		operate.setSRPDU(search, found);
		if (m_device.pushOperate(operate, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		// No recording in the range fails without setting a last error.
		if (found.m_records.isEmpty()) {
			return false;
		}

		// Without a play view no player is opened, and onData passes packets raw to dataListener.
		if (null != input.playView) {
			m_hPlayHandle = AVPlaySDK.openStream(null, 500, AVPlaySDK.AV_STREAM_MODE_PLAY_BACK, false, this);
			if (m_hPlayHandle == null) {
				return false;
			}
			if (!AVPlaySDK.play(m_hPlayHandle, input.playView, this)) {
				// A failed play closes the stream just opened and leaves m_hPlayHandle null.
				AVPlaySDK.closeStream(m_hPlayHandle);
				m_hPlayHandle = null;
				return false;
			}
		}

		// The recording is asked for from the requested start to the requested end.
		RecordFileInfo record = found.m_records.get(0);
		// Only the first search result is used.
		record.startTime = input.stuStartTime;
		record.endTime = input.stuEndTime;
		DownloadFileStartRequest download = new DownloadFileStartRequest();
		download.m_nChannelID = m_nChannelID;
		download.m_recordInfo = record;
		download.m_nDownloadByTime = 1;
		download.mProtocolVer = m_device.getDevInfo().protocol_version;

		// State becomes Playing and this object registers before the start request, so packets
		// that answer it are not dropped by onData's Stop check.
		m_playerState = PlayerState.Playing;
		m_device.getOperateData().addPlayback(this);
		// The result reflects only the send of the start request.
		return send(download) == 0;
	}

	public boolean stopPlayBack() {
		// A second stop, or one before any start, returns false and sends nothing.
		if (m_playerState == PlayerState.Stop) {
			return false;
		}
		// Set first so a blocked onData loop exits at its next check.
		m_playerState = PlayerState.Stop;

		DownloadFileStopRequest stop = new DownloadFileStopRequest();
		stop.m_nChannelID = m_nChannelID;
		stop.mProtocolVer = m_device.getDevInfo().protocol_version;
		send(stop);
		m_device.getOperateData().removePlayback(this);

		if (m_hPlayHandle != null) {
			// The player is closed last, after deregistering from the device.
			AVPlaySDK.stop(m_hPlayHandle);
			AVPlaySDK.closeStream(m_hPlayHandle);
			m_hPlayHandle = null;
		}
		return true;
	}

	private int send(IPDU pdu) {
		COperate operate = new COperate();
		operate.setSendPDU(pdu);
		// The one-argument pushOperate sends without waiting for a reply.
		return m_device.pushOperate(operate);
	}

	private void pauseDownload(boolean bPause) {
		DownloadFilePauseRequest pause = new DownloadFilePauseRequest();
		pause.setChannelID(m_nChannelID);
		pause.setPause(bPause);
		pause.mProtocolVer = m_device.getDevInfo().protocol_version;
		send(pause);
		// State changes after sending, whatever send returns.
		m_playerState = bPause ? PlayerState.Pause : PlayerState.Playing;
	}

	/**
	 * Recorded data (0xbb): the stream follows the 32-byte header. Data the player can't take yet
	 * is offered again until it is taken or the playback stops.
	 */
	public void onData(byte[] buf, int len) {
		// Packets of 32 bytes or fewer carry no stream data.
		if (m_playerState == PlayerState.Stop || len <= 32) {
			return;
		}
		if (m_hPlayHandle == null) {
			if (null != m_inParam.dataListener) {
				// The dataListener gets the whole packet, header included.
				m_inParam.dataListener.onData(this, buf, 0, len, null, null);
			}
			return;
		}
		// When the player refuses data, the download is paused once (only from Playing) and the
		// same packet is retried every 20 ms; an interrupt or a stop drops it.
		while (!AVPlaySDK.inputData(m_hPlayHandle, buf, 32, len - 32)) {
			if (m_playerState == PlayerState.Playing) {
				pauseDownload(true);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			if (m_playerState == PlayerState.Stop) {
				return;
			}
		}
	}

	/**
	 * @param nEvent 0: the recording ended
	 */
	public void OnEvent(int nEvent, Object obj) {
		if (nEvent == 0 && null != m_inParam.playerEventListener) {
			m_inParam.playerEventListener.playBackFinish(this);
		}
	}

	public void onDisConnect() {
		// false reports the lost connection, with the device as context.
		if (null != m_inParam && null != m_inParam.netWorkListener) {
			m_inParam.netWorkListener.onConnectStatus(this, false, m_device, null);
		}
	}

	public boolean openAudio() {
		// False with no player, as for a playback started without a view.
		return m_hPlayHandle != null && AVPlaySDK.openAudio(m_hPlayHandle);
	}

	public boolean closeAudio() {
		return m_hPlayHandle != null && AVPlaySDK.closeAudio(m_hPlayHandle);
	}

	@Override
	public void onInputData(int nRemainTime) {
		// The Stop state matches neither branch, so late reports after a stop send nothing.
		if (m_playerState == PlayerState.Playing && nRemainTime > PAUSE_TIME) {
			pauseDownload(true);
		} else if (m_playerState == PlayerState.Pause && nRemainTime < RESUME_TIME) {
			pauseDownload(false);
		}
	}

	@Override
	public int onLostFrame(IPlayHandle handle) {
		if (null != m_inParam.playerEventListener) {
			m_inParam.playerEventListener.onFrameLost(this);
		}
		return 0;
	}

	@Override
	public int onNotSupportStream(IPlayHandle handle) {
		if (null != m_inParam.playerEventListener) {
			m_inParam.playerEventListener.onNotSupportedEncode(this);
		}
		return 0;
	}

	@Override
	public int onPlayPosition(IPlayHandle handle, int nStart, int nEnd, int nPos) {
		if (null != m_inParam.playerEventListener) {
			// Start, end and position are passed through as the player reports them.
			AV_PlayPosInfo posInfo = new AV_PlayPosInfo();
			posInfo.nStartTime = nStart;
			posInfo.nEndTime = nEnd;
			posInfo.nPos = nPos;
			m_inParam.playerEventListener.onPlayPos(this, posInfo, null);
		}
		return 0;
	}

	@Override
	public int onPlayStatus(PlayEvent event) {
		if (null != m_inParam.playerEventListener) {
			m_inParam.playerEventListener.onPlayEvent(this, event);
		}
		return 0;
	}

	@Override
	public int onSolutionChanged(IPlayHandle handle, int nWidth, int nHeight) {
		if (null != m_inParam.playerEventListener) {
			m_inParam.playerEventListener.onResolutionChange(this, nWidth, nHeight);
		}
		return 0;
	}
}
