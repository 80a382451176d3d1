/*
 * Wraps a native player handle with a Java-side render clock, audio output and file recording.
 * open creates the handle. play registers this object as the native render listener and starts a
 * Timer whose RenderTimerTask has the view draw frames at a rate set by the stream frame rate and
 * the speed step. Native callbacks report video info, audio format and data, frame data and
 * position, and they update the frame rate, size, audio output and recording. stop halts the timer
 * and native playback, while close destroys the handle.
 */
package com.mm.android.avplaysdk;

import android.util.Log;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;
import com.mm.android.avplaysdk.render.AudioRender;
import com.mm.android.avplaysdk.render.IRenderListener;

import java.util.Timer;

public abstract class AVPlayer implements IPlayHandle, IRenderListener {

    /**
     * setPlaySpeed moves in steps of 2 and clamps to these bounds, so the only reachable speeds
     * are -4, -2, 0, 2 and 4.
     */
    private static final int MAX_RATE = 4;
    private static final int MIN_RATE = -4;
    protected int ENGINE_MIN_THRESHOLD = 5000;
    /**
     * Zero means no native player exists, and most methods skip their native calls while it is
     * zero.
     */
    protected long m_nativePlayer = 0;
    
    private Timer m_timer = null;
    private RenderTimerTask m_task = null;
    IPlayView m_playView = null;
    protected IPlayListener m_playListener = null;
    /**
     * RenderTimerTask reads this from the timer thread and renders only while it is PS_PLAY.
     */
    PlayStatus m_ePlayStatus = PlayStatus.PS_INIT;

    private int m_nFrameRate = 25;
    private int m_nWidth = 0;
    private int m_nHeight = 0;
    /**
     * 播放速度(>0，快放;<0，慢放;=0，普通播放)
     */
    private int m_nSpeed = 0;
    private AudioRender m_audioRender = null;
    private FileRecorder m_record = null;
    
    boolean m_byFrame = false;

    private boolean m_playSound = false; // 总开关，决定是否播放声音
    

    /**
     * The period is 1000 ms divided by the render rate, where a negative speed divides the frame
     * rate and a positive one multiplies it. At 25 fps, speed -4 gives 6.25 fps and a 160 ms
     * period, speed 2 gives 50 fps and 20 ms, and speed 0 gives 40 ms.
     */
    private synchronized void changePlaySpeed(int frameRate){

    	if(null != m_task)
    	{
    		m_task.cancel();
    	}
    	if(null != m_timer)
    	{
    		m_timer.cancel();
    	}
    	/**
    	 * 按播放速度计算渲染间隔
    	 */
		m_task = new RenderTimerTask(this);
		// A cancelled java.util.Timer cannot schedule again, so a new Timer and task are built
		// each time.
		m_timer = new Timer();
		float renderRate;
    	if (m_nSpeed < 0) {
    		renderRate = (float) frameRate / -m_nSpeed;
    		if (renderRate <= 0)
      			renderRate = 1;
    	} else if (m_nSpeed > 0) {
    		renderRate = (float) m_nSpeed * frameRate;
    	} else {
    		renderRate = frameRate;
    	}
    	
		m_timer.scheduleAtFixedRate(m_task, 0, (int)(1000 / renderRate));
    }
    
	private void changePlayStatus(PlayStatus status)
	{
		synchronized (m_ePlayStatus) {
			m_ePlayStatus = status;
		}		
	}
    
    public static final boolean cleanup() {
    	return DHPlayer.cleanup();
	}
    
    private void controlAudio(){
        if(m_playSound) {
     	    if(0 != m_nSpeed || m_byFrame) {
     		    DHPlayer.stopSound(m_nativePlayer);
     	     }else {
     		    DHPlayer.playSound(m_nativePlayer);
     	    }
       }
        // 声音只在正常速度且非逐帧时播放
    }

    /**
     * Maps the native result: 0 stays 0, -1 becomes -10, -2 becomes -11, and any other value
     * becomes -1.
     */
    public final static int startup(String license){
    	int nRet = -1;
    	
    	int nTmp = DHPlayer.startup(license);
    	if (0 == nTmp) {
    		nRet = 0;
		} else if (-1 == nTmp) {
			nRet = -10;
		} else if (-2 == nTmp) {
			nRet = -11;
		}
    	
    	return nRet;
	}

    /**
     * A zero frame rate keeps the previous one. The listener receives the new size before the
     * fields change, and because the fields start at 0 the first nonzero size is always reported.
     */
    private void updateFrame(int frameRate, int w, int h) {
		try {
			if (frameRate != m_nFrameRate && 0 != frameRate) {
				m_nFrameRate = frameRate;
				changePlaySpeed(m_nFrameRate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(w!=m_nWidth||h!=m_nHeight)
		{
			if(null!=m_playListener)
				m_playListener.onSolutionChanged(this, w, h);
			m_nWidth = w;
			m_nHeight = h;
		}
	}
	
	public void EnableImageScale(boolean enable){
    	if(0 != m_nativePlayer){
    		DHPlayer.setScaleImage(m_nativePlayer, enable);
    	}
    }
	
	/**
	 * Unlike stop, it neither stops the view nor calls native stop before destroying the handle.
	 * Status resets to PS_INIT only when a handle existed.
	 */
	public void close() {
		m_playSound = false;
		// The render timer stops with the player, also when stop was not called first
		if (null != m_task) {
			m_task.cancel();
			m_task = null;
		}
		if (null != m_timer) {
			m_timer.cancel();
			m_timer = null;
		}
		
		if (0 != m_nativePlayer) {
			DHPlayer.destroyPlayer(m_nativePlayer);
			m_nativePlayer = 0;
			changePlayStatus(PlayStatus.PS_INIT);
		}
	}

	/**
	 * Returns true only when an AudioRender exists and both it and the native player stop sound.
	 * The master switch is cleared in every case, so later speed or frame-mode changes leave sound
	 * off.
	 */
	public boolean closeAudio() {
		boolean nRet = false;

		if (m_audioRender != null) 
			nRet = m_audioRender.stopSound();

		if (!DHPlayer.stopSound(m_nativePlayer))
			nRet = false;

		m_playSound = false;

		return nRet;
	}
	
	public int decodeOneVideoFrame(byte[] pDecodeFrameParam1, int[] pDecodeFrameParam2, boolean bDisCardFrame){
        int nFrameLength = -1;
        
        if (0 != m_nativePlayer) {
        	nFrameLength = DHPlayer.decodeOneVideoFrame(m_nativePlayer, pDecodeFrameParam1, pDecodeFrameParam2, bDisCardFrame);
        }
        
        return nFrameLength;
    }

	public void enableRender(boolean bEnable) {
		if (null != m_playView)
			m_playView.enableRender(bEnable);
	}
	
	/**
	 * Returns -1 until an audio format has created the AudioRender.
	 */
	public short getAudioVolume() {
		short volume = -1;

		if (m_audioRender != null) 
			volume = m_audioRender.getVolume();

		return volume;
	}

	public long getNativePlayer() {
		return m_nativePlayer;
	}

	public int getPlaySpeed() {
		return m_nSpeed;
	}

	public boolean inputData(byte[] data, int offset, int length) {
		return false;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onAudioData(byte[] data, int offset, int length) {
		if (m_audioRender != null) {
			m_audioRender.inputData(data, offset, length);
		}
	}

	/**
	 * If any field is -1 the format is unsupported and the listener gets a PlayEvent, but local
	 * audio is stopped only when a listener is set. Otherwise the AudioRender is created on first
	 * use and restarted with the new format.
	 */
	@Override	
	public void onAudioInfo(int channels, int bits, int samplesPerSecond) {
		System.out.println("nChannels = "+channels+", nBitsPerSample = "+bits+", nSamplesPerSecond = "+samplesPerSecond);
		if (-1 == channels || -1 == bits || -1 == samplesPerSecond) { 
			// not support audio format
			PlayEvent event = new PlayEvent();
			event.NotSupportAudioFormat = true;
			if (m_playListener != null) {
				if(m_audioRender != null)
				{
					m_audioRender.stopSound();
				}
				m_playListener.onPlayStatus(event);	
			}else{
				Log.d("AVPlayer", "m_playListener null");
			}
		} else {
        if (m_audioRender == null) {
        	m_audioRender = new AudioRender();
        	if (m_audioRender == null)
        		return;
        }
    	m_audioRender.stopSound();
		m_audioRender.playSound(channels, bits, samplesPerSecond);
		}
    }

	/**
	 * Frames go to the record file only while recording. A failed write is reported as SDCardFull
	 * and recording stops, but only when a listener is set; without one, recording continues.
	 */
	@Override
	public void onFrameData(byte[] data, int offset, int length) {
		if (m_record != null && m_record.isRecording()) {
			if (!m_record.recordData(data, offset, length) && m_playListener != null) {
				PlayEvent event = new PlayEvent();
				event.SDCardFull = true;
				m_playListener.onPlayStatus(event);	
				stopRecord();
			}
		}
	}

	@Override
	public void onListInfo(int size) {

	}

	@Override
	public void onLostFrame() {
		if (m_playListener != null) {
			m_playListener.onLostFrame(this);
		}
	}

	@Override
	public void onPlayPosition(int pos) {
		if (m_playListener != null) {
			// Only the position is forwarded, and the other two arguments are always 0.
			m_playListener.onPlayPosition(this, 0, 0, pos);
		}
	}
	
	@Override
	public void onVideoInfo(int nFlag, int frameRate, int w, int h, int level) {
		// Flag 0 carries the frame rate and size, and flag 2 marks an unsupported stream. Other
		// flags are ignored.
		switch (nFlag) {
		case 0:
			updateFrame(frameRate, w, h);
			break;
		case 2:
			if (m_playListener != null) {
				m_playListener.onNotSupportStream(this);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param nPlayerPort 播放端口
	 * @param bBlock 是否为同步
	 * @return true 表示成功
	 */
	public boolean open(int nPlayerPort, boolean bBlock) {
		// m_nativePlayer takes the native result even when it is 0, so a failed open leaves the
		// player unusable.
		boolean nRet = false;
		
		m_nativePlayer = DHPlayer.createPlayer(0, nPlayerPort, bBlock);
		
		if (0 != m_nativePlayer) {
			changePlayStatus(PlayStatus.PS_INIT);
			nRet = true;
		}
		return nRet;
	}

	/**
	 * The master switch is set whenever a player exists, but native sound starts only at speed 0
	 * outside frame mode, and otherwise this returns false. controlAudio starts it later once both
	 * conditions hold.
	 */
	public boolean openAudio() {
		boolean nRet = false;
		
		if (0 != m_nativePlayer) {
			m_playSound = true;

			if(0==m_nSpeed && false==m_byFrame)
				nRet = DHPlayer.playSound(m_nativePlayer);
		}	
		
		return nRet;
	}
	
	/**
	 * 
	 * @param bPause: 1:直接暂停，0:直接恢复播放
	 * @return true 表示成功
	 */
	public boolean pause(boolean bPause) {
		// Only the status changes, so the timer keeps ticking but draws nothing, and the native
		// player is not called.
		changePlayStatus(bPause?PlayStatus.PS_PAUSE:PlayStatus.PS_PLAY);
		return true;
	}

	/**
	 * 播放视频
	 * @param view
	 * 		渲染视频的View
	 */
	public boolean play(IPlayView view, IPlayListener playListener){
		// Returns false if open has not succeeded. Status becomes PS_PLAY only when native play
		// succeeds, yet the view is attached and the timer started whenever a view is given.
		boolean nRet = false;
		if(0==m_nativePlayer)
			return nRet;

		m_playView = view;
		m_playListener = playListener;
		
		DHPlayer.setRenderListener(m_nativePlayer, this);
		nRet = DHPlayer.play(m_nativePlayer, 1000);
		if (nRet) {
			changePlayStatus(PlayStatus.PS_PLAY);
		}
		
		if (null != m_playView) {
			m_playView.setPlayer(this);
			m_playView.start();
			
			changePlaySpeed(m_nFrameRate);
		}

		return nRet;
	}
	/**
	 * Needs the view set by play, and draws only while playing in frame mode.
	 */
	public void playOneFrame(){
		if(m_ePlayStatus == PlayStatus.PS_PLAY){
			if (m_byFrame)
				m_playView.render();
		}		
	}

	/**
	 * 设置音量
	 * @param nVolume
	 * 		音量值
	 * @return
	 * 	true 表示成功
	 */
	public boolean setAudioVolume(short nVolume) {
		if (m_audioRender == null) {
			return false;
		}
		return m_audioRender.setVolume(nVolume);
	}

	/**
	 * m_playView is used without a null check, so play with a view must come first.
	 */
	public void setPlayOneFrameMode(boolean byFrame) {
		m_byFrame = byFrame;

		controlAudio();
		m_playView.setFrameMode(byFrame);
	}

	/**
	 * @param frameIndex
	 * 			将要播放的帧索引
	 * @return true
	 */
	public boolean setPlayPos(int frameIndex){
		// Always returns true and does not move playback.
		boolean nRet = true;		

		return nRet;
	}

	/**
	 * Flag 1 adds 2, flag -1 subtracts 2, and 0 resets the speed, while other flags keep it but
	 * still reschedule. Past a bound the speed is clamped and false is returned before audio or
	 * timer change. For example, at speed 4, flag 1 gives 6, which is clamped to 4 and returns
	 * false.
	 */
	public boolean setPlaySpeed(int nPlaySpeedFlag) {
      	switch(nPlaySpeedFlag) {
      	case 1:
      		m_nSpeed = m_nSpeed + 2;
      		break;
      	case -1:
      		m_nSpeed = m_nSpeed - 2;
      		break;
      	case 0:
      		m_nSpeed = 0;
      		break;
      	}
 
      	if(m_nSpeed < MIN_RATE) {
      		m_nSpeed = MIN_RATE;
      		return false;
       	}else if(m_nSpeed > MAX_RATE) {
      		m_nSpeed = MAX_RATE;
      		return false;
      	}
        
    	controlAudio();
    	changePlaySpeed(m_nFrameRate);
        return true;
	}
	
	public boolean snapPicture(String filePath,int bitCount){
		if (null == m_playView) {
			return false;
		}

		boolean nRet = DHPlayer.snapPicture(this.m_nativePlayer, filePath, bitCount);
		return nRet;
	}
	
	/**
	 * One FileRecorder is reused. Native recording starts only after the file opens, and
	 * onFrameData then writes the data into it.
	 */
	public boolean startRecord(String filePath) {
		boolean nRet = true;
		
		if (m_record == null) {
			m_record = new FileRecorder();
		}
		
		if (!m_record.openRecord(filePath)) {
			nRet = false;
		} else {
			DHPlayer.startRecord(m_nativePlayer);
		}
		
		return nRet;
	}
	
	/**
	 * Returns false without a native player. The view's render flag is saved, turned off during
	 * the view stop in frame mode or while no size is known, and restored after native stop.
	 * Status is PS_PLAY during the view stop and PS_STOP at the end.
	 */
	public boolean stop() {
		boolean nRet = false;
		m_playSound = false;
		if (0 != m_nativePlayer) {
			boolean bRender = false;

			if (m_playView != null) {
				changePlayStatus(PlayStatus.PS_PLAY);
				bRender = m_playView.getEnableRender();
			
				// 逐帧模式或尚无画面尺寸时暂停显示
				if (m_byFrame||0==m_nWidth||0==m_nHeight) {
					m_playView.enableRender(false);
				}
				
				m_playView.stop();
			}
			if (null != m_task) {
				m_task.cancel();
				m_task = null;
			}
			if (null != m_timer) {
				m_timer.cancel();
				m_timer = null;
			}

			DHPlayer.stop(m_nativePlayer);
			
			changePlayStatus(PlayStatus.PS_STOP);
			
			if (m_playView != null) {
				m_playView.enableRender(bRender);
			}
			
			nRet = true;
		}

		return nRet;
	}
	
	/**
	 * Native recording stops before the file closes, and the recorder is kept for the next
	 * startRecord.
	 */
	public void stopRecord() {
		if (m_record != null) {
			DHPlayer.stopRecord(m_nativePlayer);
			m_record.closeRecord();
		}
	}
}
