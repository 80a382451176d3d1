/*
 * Captures microphone audio on its own thread and passes each block to a listener.
 * startAudioRecord maps the SDK's rate, sample-width and channel enums to AudioRecord constants,
 * checks the buffer against the platform minimum, then starts the recorder and a thread running
 * run(). run() keeps reading until stopAudioRecord raises the stop flag. stopAudioRecord then
 * joins the thread and releases the recorder. getMinBufferSize lets a caller size the buffer
 * before starting.
 */
package com.mm.android.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mm.android.avplaysdk.AVPlaySDK.BIT_PERSAMPLE;
import com.mm.android.avplaysdk.AVPlaySDK.CHANNEL;
import com.mm.android.avplaysdk.AVPlaySDK.SAMPLE_PERSEC;

public class SoundRecord implements Runnable{
	
	/**
	 * Result codes are 0 for success and negative for errors. ERR_ORDER means stop was called with
	 * no active recorder.
	 */
	public static final int ERR_NOERROR = 0x00;
	public static final int ERR_NOT_SURRPORT = -0x01;	
	public static final int ERR_BUF_TOO_SMALL = -0x02;
	public static final int ERR_ORDER = -0x03;
	
	private AudioRecord m_audioRecord = null;
	private IAudioRecordListener m_audioListener = null;
	
	private byte[]		m_audioBuffer = null;
	private Thread 		m_threadRecord = null;
	
	private static final int MAX_AUDIO_RECORD_LEN = 1024;

	/**
	 * The flag is volatile so the loop in run sees the value written by stopAudioRecord on another
	 * thread.
	 */
	private volatile boolean	m_bStop = false;
	
	private int m_nMinBufSize = 0;
	
	public SoundRecord(IAudioRecordListener listener){		
		m_audioListener = listener;		
	}
	
	private int getAudioFormat(BIT_PERSAMPLE bit_persample){
		// The value -1 marks an unsupported enum value, and startAudioRecord checks for it.
		int nFormat = -1;
		switch (bit_persample){
		case BIT_PERSAMPLE_8:
			nFormat = AudioFormat.ENCODING_PCM_8BIT;
			break;				
		case BIT_PERSAMPLE_16:
			nFormat = AudioFormat.ENCODING_PCM_16BIT;
			break;
		default:			
			break;
		}
		
		return nFormat;
	}
	
	private int getChannel(CHANNEL channel){
		
		// Only mono input is mapped; every other channel value yields -1.
		int nChannel = -1;
		switch (channel){
		case CHANNEL_MONO:
			nChannel = AudioFormat.CHANNEL_IN_MONO;
			break;				
		default:			
			break;
		}
		
		return nChannel;
	}
	
	private int getSampleRate(SAMPLE_PERSEC sample_persec){
		int nSampleRate = -1;
		switch (sample_persec){
		case SAMPLE_PERSEC_8000:
			nSampleRate = 8000;
			break;				
		case SAMPLE_PERSEC_16000:
			nSampleRate = 16000;
			break;
		default:			
			break;
		}
		
		return nSampleRate;
	}
	
	public int getMinBufferSize(SAMPLE_PERSEC sample_persec, BIT_PERSAMPLE bit_persample, CHANNEL channel){
		// An unmapped value reaches AudioRecord as -1, which then returns a negative error code
		// instead of a size.
		m_nMinBufSize = AudioRecord.getMinBufferSize(getSampleRate(sample_persec), getChannel(channel), getAudioFormat(bit_persample));
		return m_nMinBufSize;
	}
	
	@Override
	public void run() {
		int nReadLen = 0;	
		
		while (!m_bStop){			
			// Each read asks for 1024 bytes into the buffer sized by startAudioRecord.
			nReadLen = m_audioRecord.read(m_audioBuffer, 0, MAX_AUDIO_RECORD_LEN);
			if (AudioRecord.ERROR_INVALID_OPERATION == nReadLen 
					|| AudioRecord.ERROR_BAD_VALUE == nReadLen) { // 万一出现错误, 稍后再读;
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			
			// The same buffer is reused on every pass, so the listener must consume or copy the
			// data before it returns.
			m_audioListener.onAudioRecord(m_audioBuffer, 0, nReadLen);
		}
	}
	
	/**
	 * Returns ERR_NOT_SURRPORT for an unmapped rate, format or channel, or when the recorder fails to
	 * initialise or start. Returns ERR_BUF_TOO_SMALL when nBufSize is below the platform minimum.
	 */
	public int startAudioRecord(SAMPLE_PERSEC sample_persec, BIT_PERSAMPLE bit_persample, CHANNEL channel, int nBufSize){
		
		// Clearing the flag lets a recorder that was stopped earlier loop again after a restart.
		m_bStop = false;
		int nSampleRate = getSampleRate(sample_persec);
		int nChannel = getChannel(channel);
		int nFormat = getAudioFormat(bit_persample);
		
		if (nSampleRate == -1 
				|| nChannel == -1 
				|| nFormat == -1) {
			
			return ERR_NOT_SURRPORT;
			
		}
		
		m_nMinBufSize = AudioRecord.getMinBufferSize(nSampleRate, nChannel, nFormat);
		
		// For example, if the platform minimum is 640 and nBufSize is 320, this returns
		// ERR_BUF_TOO_SMALL before any recorder is created.
		if (nBufSize < m_nMinBufSize) {
			
			return ERR_BUF_TOO_SMALL;
			
		}
		
		try {
			m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, nSampleRate, nChannel, nFormat, nBufSize);
		
			if (AudioRecord.STATE_INITIALIZED == m_audioRecord.getState()){
				
				// For example, nBufSize 640 gives a 1280-byte buffer, while 2048 gives a 2048-byte
				// buffer.
				if (nBufSize < MAX_AUDIO_RECORD_LEN) {
					m_audioBuffer = new byte[nBufSize*2];
					
				}else {		
					m_audioBuffer = new byte[nBufSize];
					
				}
				
				m_audioRecord.startRecording();			
				
				m_threadRecord = new Thread(this);
				m_threadRecord.start();
				
			}else{	// 采样频率不支持
				// The native recorder is released and the field is cleared, so a later
				// stopAudioRecord returns ERR_ORDER.
				m_audioRecord.release();
				m_audioRecord = null;
				
				return ERR_NOT_SURRPORT;
			}
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			
			return ERR_NOT_SURRPORT;
		}catch (IllegalStateException e) {
			e.printStackTrace();
			
			return ERR_NOT_SURRPORT;
		}		
		
		return ERR_NOERROR;
	}
	
	public int stopAudioRecord(){
		
		if (null == m_audioRecord) {
			return ERR_ORDER;
		}
		
		// The flag is raised and the thread joined first, so the loop has exited before the
		// recorder is stopped and released.
		m_bStop = true;
		
		try {
			
			m_threadRecord.join();
			
		} catch (InterruptedException e) {

			e.printStackTrace();
			
		}
		
		m_audioRecord.stop();
		m_audioRecord.release();
		m_audioRecord = null;
		m_audioBuffer = null;
		
		return ERR_NOERROR;
	}
	
}
