package com.mm.android.avplaysdk;

import com.mm.android.audiorecord.IVoiceIntercomListener;
import com.mm.android.audiorecord.VoiceIntercom;

/**
 * Static entry point. Handles given out here are AVPlayer instances, and every call casts them
 * back, so any other IPlayHandle fails with ClassCastException. Failures store a code in
 * AVErrorCenter for the calling thread.
 */
public class AVPlaySDK {

	// error code
	public static final int AVPLAY_ERROR = -1;
	/**
	 * Error codes are negative. 0 is success, and getLastError also returns 0 when nothing is
	 * pending.
	 */
	public static final int AVPLAY_OK = 0;
	public static final int AVPLAY_SYSTEM_ERROR = -2;
	public static final int AVPLAY_INVALID_HANDLE = -3;
	public static final int AVPLAY_ILLEGAL_PARAM = -4;
	public static final int AVPLAY_RESOLUTION_UNSUPPORT = -5;
	public static final int AVPLAY_STREAM_UNSUPPORT = -6;
	public static final int AVPLAY_FILE_ERROR = -7;
	public static final int AVPLAY_NO_SDCARD = -8;
	public static final int AVPLAY_SNAP_FAILED = -9;
	public static final int AVPLAY_DECODER_INIT_FAILED = -10;
	public static final int AVPLAY_PLAYBACK_INIT_FAILED = -11;

	public static final int AV_STREAM_MODE_REAL_TIME = 0;
	public static final int AV_STREAM_MODE_PLAY_BACK = 1;

	/**
	 * Passed as the buffer length when a file player is opened.
	 */
	private static final int MAX_DELAY_TIME = 2000;
	private static final String m_strSDKVersion = "1.00.0";

	/**
	 * Initialize SDK
	 * 
	 * @param strLogPath
	 *            log file path
	 * 
	 */
	public static final boolean startup(String strLogPath) {
		int result = AVPlayer.startup(strLogPath);
		// Stored even on success, so a pending error on this thread is replaced by AVPLAY_OK.
		AVErrorCenter.put(result);
		return (AVPLAY_OK == result);
	}

	/**
	 * Release SDK resources
	 * 
	 */
	public static final boolean cleanup() {
		return AVPlayer.cleanup();
	}

	/**
	 * get error code
	 * 
	 */
	public static final int getLastError() {
		// Reads and clears the code for the calling thread only; codes stored by other threads
		// stay hidden.
		return AVErrorCenter.get();
	}

	/**
	 * get SDK version
	 * 
	 */
	public static final String getSDKVersion() {
		return m_strSDKVersion;
	}

	/**
	 * Returns null for any mode other than real time or playback.
	 */
	private static final AVPlayer getAVPlayer(AVPlaySDK.AV_FILE_HEADER header, int nMode,
			IInputDataListener inputDataListener) {
		AVPlayer avPlayer = null;
		switch (nMode) {
		case AV_STREAM_MODE_REAL_TIME: // 实时
			avPlayer = new AVRealTimePlayer(header);
			break;
		case AV_STREAM_MODE_PLAY_BACK: // 回放
			avPlayer = new AVPlayBackPlayer(header, inputDataListener);
			break;
		default:
			break;
		}
		return avPlayer;
	}

	/**
	 * Open a play stream handle
	 * 
	 * @param header
	 *            Initialize file header
	 * @param nMaxDataLen
	 *            Initialize data buffer length
	 * @param nMode
	 *            0:real time;1:playback
	 * @param bAudioEnable
	 *            if open audio
	 * @param inputDataListener
	 *            the callback interface for inputting data in playback mode
	 * @return play stream handle
	 * 
	 */
	public static final IPlayHandle openStream(AVPlaySDK.AV_FILE_HEADER header,
			int nMaxDataLen, int nMode, boolean bAudioEnable,
			IInputDataListener inputDataListener) {
		// Playback players are built around the listener, so it is required in that mode.
		if (AV_STREAM_MODE_PLAY_BACK == nMode && null == inputDataListener) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return null;
		}

		AVPlayer avPlayer = getAVPlayer(header, nMode, inputDataListener);
		// An unknown mode is reported as AVPLAY_SYSTEM_ERROR, not AVPLAY_ILLEGAL_PARAM.
		if (null == avPlayer) {
			AVErrorCenter.put(AVPLAY_SYSTEM_ERROR);
			return null;
		}
		if (!avPlayer.open(nMaxDataLen, bAudioEnable)) {
			AVErrorCenter.put(AVPLAY_SYSTEM_ERROR);
			return null;
		}

		return avPlayer;
	}

	/**
	 * close a play stream handle
	 * 
	 */
	public static final void closeStream(IPlayHandle playHandle) {
		// A null handle is ignored and no error is stored.
		if (null != playHandle) {
			((AVPlayer) playHandle).close();
		}
	}

	/**
	 * Open file(index file)
	 * 
	 * @param bAudioEnable
	 *            if open audio
	 * @return play stream handle
	 * 
	 */
	public static final IPlayHandle openFile(String strFileName,
			boolean bAudioEnable) {
		if (null == strFileName) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return null;
		}

		AVFilePlayer avPlayer = new AVFilePlayer(strFileName);
		// File players get MAX_DELAY_TIME rather than a buffer length from the caller.
		if (!avPlayer.open(MAX_DELAY_TIME, bAudioEnable)) {
			AVErrorCenter.put(AVPLAY_SYSTEM_ERROR);
			return null;
		}
		return avPlayer;
	}

	/**
	 * close file
	 * 
	 */
	public static final void closeFile(final IPlayHandle playHandle) {
		if (null != playHandle) {
			((AVPlayer) playHandle).close();
		}
	}

	/**
	 * Open audio play
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean openAudio(IPlayHandle playHandle) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return false;
		}
		return ((AVPlayer) playHandle).openAudio();
	}

	/**
	 * Close audio play
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean closeAudio(IPlayHandle playHandle) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return false;
		}
		return ((AVPlayer) playHandle).closeAudio();
	}

	/**
	 * Play stream
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean play(IPlayHandle playHandle, IPlayView playView,
			IPlayListener listener) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return false;
		}
		return ((AVPlayer) playHandle).play(playView, listener);
	}

	/**
	 * Pause play
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean pause(IPlayHandle playHandle, boolean bPlay) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return false;
		}
		return ((AVPlayer) playHandle).pause(bPlay);
	}

	/**
	 * Stop play
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean stop(IPlayHandle playHandle) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return false;
		}
		return ((AVPlayer) playHandle).stop();
	}

	/**
	 * Input stream data
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean inputData(IPlayHandle playHandle,
			byte[] inBuf, int nInBufLen, int nStreamFlag) {
		// A stream flag of 0 is rejected; the length is not checked here.
		if (null == playHandle || null == inBuf || 0 == nStreamFlag) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return false;
		}
		return ((AVPlayer) playHandle).inputData(inBuf, nInBufLen, nStreamFlag);
	}

	/**
	 * Play one frame
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final void playOneFrame(IPlayHandle playHandle) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return;
		}
		((AVPlayer) playHandle).playOneFrame();
	}

	/**
	 * Set play speed
	 * 
	 * @param playHandle
	 *            play stream handle
	 * @param nPlaySpeed
	 *            0:normal -1:slow 1:fast
	 * 
	 */
	public static final boolean setPlaySpeed(IPlayHandle playHandle,
			int nPlaySpeed) {
		// Only -1, 0 and 1 are accepted.
		if (null == playHandle || (-1 != nPlaySpeed && 0 != nPlaySpeed && 1 != nPlaySpeed)) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return false;
		}
		return ((AVPlayer) playHandle).setPlaySpeed(nPlaySpeed);
	}

	/**
	 * get play speed
	 * 
	 * @param playHandle
	 *            play handle
	 * 
	 */
	public static final int getPlaySpeed(IPlayHandle playHandle) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			// -1 is also the slow speed value; getLastError tells a failure apart from it.
			return -1;
		}
		return ((AVPlayer) playHandle).getPlaySpeed();
	}

	/**
	 * Set play position(index file)
	 * 
	 * @param playHandle
	 *            play stream handle
	 * @param nPos
	 *            the seek offset
	 * 
	 */
	public static final boolean setPlayPos(IPlayHandle playHandle, int nPos) {
		// Zero is a valid position; only negative values are rejected.
		if (null == playHandle || 0 > nPos) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return false;
		}
		return ((AVPlayer) playHandle).setPlayPos(nPos);
	}

	/**
	 * Start record
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean startRecord(IPlayHandle playHandle,
                                            String strFileName) {
		if (null == playHandle || null == strFileName) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return false;
		}
		return ((AVPlayer) playHandle).startRecord(strFileName);
	}

	/**
	 * Stop record
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final void stopRecord(IPlayHandle playHandle) {
		// A null handle is ignored and no error is stored.
		if (null != playHandle) {
			((AVPlayer) playHandle).stopRecord();
		}
	}

	/**
	 * snap a picture
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean snapPicture(IPlayHandle playHandle,
			String strFileName, int nQuality) {
		// Only negative quality is rejected; no upper bound is checked here.
		if (null == playHandle || null == strFileName || 0 > nQuality) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return false;
		}
		return ((AVPlayer) playHandle).snapPicture(strFileName, nQuality);
	}

	/**
	 * get audio volume
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final short getAudioVolume(IPlayHandle playHandle) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			// -1 is returned for a null handle.
			return -1;
		}
		return ((AVPlayer) playHandle).getAudioVolume();
	}

	/**
	 * Set audio volume
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final boolean setAudioVolume(IPlayHandle playHandle,
			short nVolume) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return false;
		}
		return ((AVPlayer) playHandle).setAudioVolume(nVolume);
	}

	/**
	 * enable stream render
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final void enableRender(IPlayHandle playHandle,
			boolean bRender) {
		// As with closeStream, a null handle is ignored without storing an error.
		if (null != playHandle) {
			((AVPlayer) playHandle).enableRender(bRender);
		}
	}

	/**
	 * set play one frame mode
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final void setPlayOneFrameMode(IPlayHandle playHandle,
			boolean bPlayOneFrame) {
		if (null == playHandle) {
			AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
			return;
		}
		((AVPlayer) playHandle).setPlayOneFrameMode(bPlayOneFrame);
	}

	/**
	 * Enable image scale
	 * 
	 * @param playHandle
	 *            play stream handle
	 * 
	 */
	public static final void EnableImageScale(IPlayHandle playHandle,
			boolean bScale) {
		if (null != playHandle) {
			((AVPlayer) playHandle).EnableImageScale(bScale);
		}
	}

	/**
	 * Open audio intercom
	 * 
	 * @param voiceIntercomListener
	 *            The callback for audio record data
	 * @param sampleRate
	 *            sample rate
	 * @param BitPerSample
	 *            bit per sample
	 * @param nChannel
	 *            channel type
	 * @param encType
	 *            audio encode type
	 * @return true if success
	 * 
	 */
	public static final boolean openAudioRecord(
			IVoiceIntercomListener voiceIntercomListener, AVPlaySDK.SAMPLE_PERSEC sampleRate,
			AVPlaySDK.BIT_PERSAMPLE BitPerSample, AVPlaySDK.CHANNEL nChannel,
			AVPlaySDK.AUDIO_ENC_TYPE encType) {
		// Only the listener is checked; the format enums are passed on as given.
		if (null == voiceIntercomListener) {
			AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
			return false;
		}

		return VoiceIntercom.instance().start(voiceIntercomListener, sampleRate,
				BitPerSample, nChannel, encType);
	}

	/**
	 * Close audio intercom
	 * 
	 */
	public static final boolean closeAudioRecord() {
		// Stops the shared VoiceIntercom instance; no handle is needed.
		return VoiceIntercom.instance().stop();
	}

	/**
	 * Audio encodings for openAudioRecord, passed on to VoiceIntercom.start.
	 */
	public enum AUDIO_ENC_TYPE {
		AET_PCM8, AET_PCM16, AET_G711A, AET_G711U
	}

	/**
	 * Header for openStream; the constructor leaves the buffer null and both counts zero.
	 */
	public static class AV_FILE_HEADER {

		final AVPlaySDK m_sdk;
		public byte[] fileHeadBuf; // file head
		public int nHeadLen; // file head length
		public int nOffset; // offset

		/**
		 * init all members
		 * 
		 */
		public AV_FILE_HEADER(AVPlaySDK sdk) {
			m_sdk = sdk;
			fileHeadBuf = null;
			nOffset = 0;
			nHeadLen = 0;
		}
	}

	/**
	 * Sample widths for openAudioRecord, passed on to VoiceIntercom.start.
	 */
	public enum BIT_PERSAMPLE {
		BIT_PERSAMPLE_8, BIT_PERSAMPLE_16
	}

	/**
	 * Channel layouts for openAudioRecord; mono is the only one offered.
	 */
	public enum CHANNEL {
	    CHANNEL_MONO
	}

	/**
	 * Sample rates for openAudioRecord: 8000 or 16000 samples per second.
	 */
	public enum SAMPLE_PERSEC {
		SAMPLE_PERSEC_8000, SAMPLE_PERSEC_16000
	}
}
