/*
 * Plays PCM audio through an AudioTrack, with callers producing data and a writer thread consuming
 * it. inputData appends bytes to m_smoothBuf and, once 4096 or more gather, copies them into a
 * block queued on m_lstAudioData; run drains that queue under its lock and writes the blocks to
 * the track outside it. playSound must come before inputData: it closes any earlier track, opens a
 * streaming track and starts the writer. stopSound ends the writer, then stops and releases the
 * track.
 */
package com.mm.android.avplaysdk.render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioRender implements Runnable
{	 
	private static final int MAX_SMOOTH_AUDIO_LEN = 4096;
	/**
	 * With up to 4095 bytes already held, this capacity fits one more call of at most 1025 bytes.
	 */
	private static final int MAX_SMOOTH_BUF_LEN = 5120;

	private boolean m_bStop = false ;
	private Thread m_audioPlayThread;
	private byte[] m_smoothBuf = new byte[MAX_SMOOTH_BUF_LEN] ;
	/**
	 * Bytes held in m_smoothBuf that are not yet queued.
	 */
	private int m_nCurAudioLen = 0 ; 
	private int m_nBufSize = 0 ; 
	private AudioTrack m_audioTrack = null ;
	private List<byte[]>  m_lstAudioData = new ArrayList<byte[]>() ;
	
	public void clearBuffer()
	{
		synchronized(m_lstAudioData)
		{
		    m_lstAudioData.clear() ;
		}
	}

	public short getVolume() 
	{
		return 0 ;
	}
	
	/**
	 * Returns -1 without taking data when no track is open, otherwise 0. With 1000-byte calls,
	 * four calls hold 4000, and the fifth reaches 5000 and queues one 5000-byte block.
	 */
	public int inputData(byte[] data, int offset, int length)
	{
		int nRet = 0;
		
		if(m_audioTrack == null)
		{
			nRet = -1 ;
		}
		else 
		{
		    if (m_smoothBuf == null) {
	            m_smoothBuf = new byte[MAX_SMOOTH_BUF_LEN];
	        }

	        System.arraycopy(data, offset, m_smoothBuf, m_nCurAudioLen, length);
	        m_nCurAudioLen += length;

	        if (m_nCurAudioLen >= MAX_SMOOTH_AUDIO_LEN) {
	            byte[] byData = new byte[m_nCurAudioLen];
	            System.arraycopy(m_smoothBuf, 0, byData, 0, m_nCurAudioLen);
	            synchronized (m_lstAudioData) {
	                
	                // More than five waiting blocks means the writer is behind; the backlog is
	                // dropped and only the new block is kept, so playback stays near the newest
	                // data.
	                if (m_lstAudioData.size() > 5) {
	                    m_lstAudioData.clear();
	                }
	                
	                m_lstAudioData.add(byData);
	                m_nCurAudioLen = 0;
	            }	           
	        }
		}
		
		return nRet;
	}

	public boolean playSound(int nChannel, int nBit, int nSamplerate)
	{
		// Any channel count other than 2 plays as mono; only 8 and 16 bits are accepted, and other
		// widths return false before the current track is touched.
		int channel = nChannel == 1? AudioFormat.CHANNEL_CONFIGURATION_MONO: (nChannel == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO:AudioFormat.CHANNEL_CONFIGURATION_MONO);
		int encoding = nBit==8?AudioFormat.ENCODING_PCM_8BIT:(nBit == 16?AudioFormat.ENCODING_PCM_16BIT:-1);
		if(encoding == -1)return false;
		
		stopSound() ;
		
		// Four times the platform minimum gives the stream more room against writer delays.
		m_nBufSize = AudioTrack.getMinBufferSize(nSamplerate, channel, encoding)*4;
		
		m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSamplerate, channel, encoding, m_nBufSize, AudioTrack.MODE_STREAM);
				
		boolean bResult = true ;
		try{
		    m_audioTrack.play();
		    m_bStop = false;
		    m_lstAudioData.clear();
		    m_nCurAudioLen = 0 ; 
            
		    // When a track was open, stopSound above leaves this null, so a fresh thread is
		    // created here.
		    if( m_audioPlayThread == null)
		    {
		        m_audioPlayThread = new Thread(this);
	        }
		    m_audioPlayThread.start();
		}catch(Exception e)
		{
			e.printStackTrace() ;
			bResult = false ;
		}
		
	    return bResult;
	}
	
    /**
     * Takes and empties the queue under the lock, sleeping 5 ms when it was empty, then writes
     * blocks oldest first outside the lock so inputData is not held up by the blocking write.
     * m_bStop is checked between blocks so stopSound can end the loop.
     */
    public void run() 
    {
		List<byte[]> lstSmoothData = new ArrayList<byte[]>() ;
        byte[] output;
        boolean bReadIdle = true ;

        while (!m_bStop) {

            synchronized (m_lstAudioData) {
                bReadIdle = m_lstAudioData.size() == 0;

                lstSmoothData.clear();
                Iterator<byte[]> iter = m_lstAudioData.iterator();
                while (iter.hasNext()) {
                    lstSmoothData.add(iter.next());
                }
                m_lstAudioData.clear();
            }

            if (bReadIdle) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            while (!m_bStop && lstSmoothData.size() != 0) {
                output = lstSmoothData.get(0);
                lstSmoothData.remove(0);
                if (m_bStop) {
                    break;
                }
                m_audioTrack.write(output, 0, output.length);
            }
        }
	}
	
	public boolean setVolume(short volume)
	{
		return true ;
	}
	
	
	/**
	 * Waits up to 4 s for the writer and interrupts it if still alive, then stops and releases the
	 * track and drops queued and partial audio. Returns true only when a track was open and
	 * stopped without an exception.
	 */
	public boolean stopSound() {
		boolean bResult = false;
	
		if (m_audioTrack != null) {
			if (m_audioPlayThread != null) {
				try {
	                m_bStop = true;
					m_audioPlayThread.join(4000);
				} catch (InterruptedException e) {
					e.printStackTrace() ;
				}
			}
			
			if(m_audioPlayThread != null && m_audioPlayThread.isAlive())
			{
			    m_audioPlayThread.interrupt(); 
				Log.d("stop","m_audioPlayThread join failed so interrupt:");
			}
			m_audioPlayThread = null ;
			
			try {
				m_audioTrack.stop();
				m_audioTrack.release();
				m_audioTrack = null;
				m_lstAudioData.clear() ;
				m_nCurAudioLen = 0 ;
				if( m_smoothBuf != null)
				{
				    // inputData recreates the buffer when it finds it null.
				    m_smoothBuf = null ;
				}
			} catch (Exception e) {
				// On failure the track is released and dropped, and false is returned.
				m_bStop = true ;
				m_audioTrack.release();
				m_audioTrack = null;
				e.printStackTrace();
				m_lstAudioData.clear() ;
				return bResult ;
			}
			System.gc();
			bResult = true;
		}
		return bResult;
	}	
}
