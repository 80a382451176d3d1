package com.mm.android.avnetsdk.module.playback;

/**
 * State of a live or recorded stream.
 */
public enum PlayerState {
	Stop, Playing, Pause
}
