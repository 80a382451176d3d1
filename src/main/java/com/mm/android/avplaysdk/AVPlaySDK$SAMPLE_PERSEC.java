package com.mm.android.avplaysdk;

/**
 * Sample rates for openAudioRecord: 8000 or 16000 samples per second.
 */
public enum AVPlaySDK$SAMPLE_PERSEC {
	SAMPLE_PERSEC_8000, SAMPLE_PERSEC_16000
}
