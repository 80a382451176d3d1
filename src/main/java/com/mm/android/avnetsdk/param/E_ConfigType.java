package com.mm.android.avnetsdk.param;

/**
 * Kind of a binary configuration request.
 */
public enum E_ConfigType {
	NORMAL_CFG, SYS_CFG, MEDIA_CAPABILITY
}
