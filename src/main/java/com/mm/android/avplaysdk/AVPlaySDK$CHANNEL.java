package com.mm.android.avplaysdk;

/**
 * Channel layouts for openAudioRecord; mono is the only one offered.
 */
public enum AVPlaySDK$CHANNEL {
    CHANNEL_MONO
}
