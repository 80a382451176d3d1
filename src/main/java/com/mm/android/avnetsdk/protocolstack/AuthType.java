package com.mm.android.avnetsdk.protocolstack;

/**
 * User rights, as the recorder's rights list names them.
 */
public enum AuthType {
	MONITOR, REPLAY, ACCOUNT, VIDEOCONF, ENCODECONF, RECORDCONF, ALARMCONF
}
