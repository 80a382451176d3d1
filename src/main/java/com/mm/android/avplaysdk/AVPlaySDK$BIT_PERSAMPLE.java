package com.mm.android.avplaysdk;

/**
 * Sample widths for openAudioRecord, passed on to VoiceIntercom.start.
 */
public enum AVPlaySDK$BIT_PERSAMPLE {
	BIT_PERSAMPLE_8, BIT_PERSAMPLE_16
}
