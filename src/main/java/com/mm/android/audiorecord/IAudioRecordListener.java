/*
 * Callback for microphone PCM: size bytes starting at offset in audioData.
 */
package com.mm.android.audiorecord;

/**
 * Recorded microphone PCM.
 */
public interface IAudioRecordListener {
	void onAudioRecord(byte[] audioData, int offset, int size);
}
