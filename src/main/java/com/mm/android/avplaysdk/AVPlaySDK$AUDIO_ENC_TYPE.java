package com.mm.android.avplaysdk;

/**
 * Audio encodings for openAudioRecord, passed on to VoiceIntercom.start.
 */
public enum AVPlaySDK$AUDIO_ENC_TYPE {
	AET_PCM8, AET_PCM16, AET_G711A, AET_G711U
}
