package com.mm.android.audiorecord;

/**
 * Encoded voice packets for intercom.
 */
public interface IVoiceIntercomListener {
	void onVoiceData(byte[] data, int offset, int length);
}
