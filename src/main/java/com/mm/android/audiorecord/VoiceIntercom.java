/*
 * Turns microphone audio into framed voice packets. instance() provides one shared object. start
 * picks a G711A or G711U encoder, or none for PCM, sizes a packet buffer and starts a SoundRecord
 * that reports back to onAudioRecord. Each block is encoded or copied after an 8-byte header, the
 * header is filled in, and the packet goes to the IVoiceIntercomListener. stop ends recording and
 * drops the encoder, the recorder and the buffer.
 */
package com.mm.android.audiorecord;

import android.util.Log;

import com.mm.android.avplaysdk.AVPlaySDK.AUDIO_ENC_TYPE;
import com.mm.android.avplaysdk.AVPlaySDK.BIT_PERSAMPLE;
import com.mm.android.avplaysdk.AVPlaySDK.CHANNEL;
import com.mm.android.avplaysdk.AVPlaySDK.SAMPLE_PERSEC;

public class VoiceIntercom implements IAudioRecordListener {
	
	private IVoiceIntercomListener m_voiceIntercomListener = null;
	
	private static  VoiceIntercom 	m_voiceIntercom = null;
	/**
	 * An empty array used only as the lock object for instance().
	 */
	private static byte[]        	m_voiceIntercomLock = new byte[0];
	
	private AudioEncode m_audioEncoder = null;
	private SoundRecord m_soundRecorder = null;	
	
	private byte[] m_audioData = null;
	
	private static final int AUDIO_HEAD_LEN = 8; // 0x000001f0 + encoding type(1) + 2(1) + data length(2)
	
	private AUDIO_ENC_TYPE m_eAudioEncType = AUDIO_ENC_TYPE.AET_PCM16;
	
	private VoiceIntercom(){		
		
	}
	
	private AudioEncode getAudioEncoder(AUDIO_ENC_TYPE audio_enc_type){
		// Returns null for the PCM types, and callers treat null as meaning no encoding.
		AudioEncode audioEncode = null;
		switch (audio_enc_type){
		case AET_G711A:
			audioEncode = new G711AEncode();
			break;
		case AET_G711U:
			audioEncode = new G711UEncode();
			break;
			
		default:			
			break;
		}
		
		return audioEncode;
	}
	
    public static VoiceIntercom instance()
    {
        // The outer check skips locking once the instance exists. The inner check keeps two
        // threads from each creating one.
        if (m_voiceIntercom == null)
        {
            synchronized (m_voiceIntercomLock)
            {
                if (m_voiceIntercom == null)
                {
                	m_voiceIntercom = new VoiceIntercom();
                }
            }
        }
        return m_voiceIntercom;
    }
    
    private int packetAudioHead(int dataLen)
	{	
		m_audioData[0] = 0;
		m_audioData[1] = 0;
		m_audioData[2] = 1;
		m_audioData[3] = (byte) 0xf0;
		
		// Each encoding has its own type code, and any other type gets PCM16's code 12.
		switch(this.m_eAudioEncType)
		{
		case AET_PCM8:
			m_audioData[4] = 7;
			break;
		case AET_PCM16:
			m_audioData[4] = 12;
			break;
		case AET_G711A:
			m_audioData[4] = 14;
			break;
		case AET_G711U:
			m_audioData[4] = 10;
			break;
		default:
			m_audioData[4] = 12;
			break;
		}	
		
		m_audioData[5] = 2;
		// The length is stored low byte first, and only its low 16 bits are kept. For example, 320
		// (0x140) gives 0x40 then 0x01.
		m_audioData[6] = (byte) (dataLen & 0xff);
		m_audioData[7] = (byte) ((dataLen>>8) & 0xff);
		
		return AUDIO_HEAD_LEN;
	}
    
	@Override
	public void onAudioRecord(byte[] audioData, int offset, int size) {		
		
		if (m_voiceIntercomListener != null) {
			
			int nDataSize = 0;
			// The encoder writes its output just after the header and returns the encoded length.
			if (m_audioEncoder != null) {
				nDataSize = m_audioEncoder.encode(audioData, offset, size, m_audioData, AUDIO_HEAD_LEN);				
			}else if(AUDIO_ENC_TYPE.AET_PCM16 == this.m_eAudioEncType){
				System.arraycopy(audioData, offset, m_audioData, AUDIO_HEAD_LEN, size);
				nDataSize = size;			
			}
			
			// The header is written after the payload because it needs the payload length. The
			// packet starts at index 0.
			int nDataLen = nDataSize + packetAudioHead(nDataSize);
			// The offset passed along is the one SoundRecord supplied, which it always sets to 0.
			m_voiceIntercomListener.onVoiceData(m_audioData, offset, nDataLen);
		
		}

	}	
	
	public boolean start(IVoiceIntercomListener listener, SAMPLE_PERSEC sample_persec, BIT_PERSAMPLE bit_persample, CHANNEL channel, AUDIO_ENC_TYPE audio_enc_type){
		
		// The listener is set before recording starts, because callbacks arrive from the recorder
		// thread.
		m_voiceIntercomListener = listener;
		m_audioEncoder = getAudioEncoder(audio_enc_type);
		// Only a mapped encoder, PCM16 or PCM8 go ahead; any other type returns false without
		// creating a recorder.
		if (null != m_audioEncoder
				|| AUDIO_ENC_TYPE.AET_PCM16 == audio_enc_type
				|| AUDIO_ENC_TYPE.AET_PCM8 == audio_enc_type) {			
			m_eAudioEncType = audio_enc_type;
			m_soundRecorder = new SoundRecord(this);
			if (m_soundRecorder == null) {
				m_audioEncoder = null;
				return false;
			}else {
				
				int nBufSize = m_soundRecorder.getMinBufferSize(sample_persec, bit_persample, channel);
				// The recorder reads up to twice a small buffer, and the header comes before the payload
				m_audioData = new byte[nBufSize * 2 + AUDIO_HEAD_LEN];
			    // On failure, the encoder and recorder are cleared, but the listener and the
			    // packet buffer stay set.
			    if (m_soundRecorder.startAudioRecord(sample_persec, bit_persample, channel, nBufSize) != SoundRecord.ERR_NOERROR) {
					m_audioEncoder = null;
					m_soundRecorder = null;
					return false;
				}
			    
				return true;
			}
		}
		
		return false;		
	}
	
	public boolean stop(){
		
		if (m_soundRecorder != null) { 
			
			// If the recorder reports an error, all state is kept and false is returned.
			if (m_soundRecorder.stopAudioRecord() != SoundRecord.ERR_NOERROR) {
				Log.d("VoiceIntercom", "stop AudioRecord failed");		
				return false;
			}			
			
			m_audioEncoder = null;
			m_soundRecorder = null;
			m_audioData = null;
			return true;
		}
		
		// Returns false when no recording was started.
		return false;
	}
	
}
