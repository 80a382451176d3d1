/*
 * Media-ability query input: the info type and the channel.
 */
package com.mm.android.avnetsdk.param;

/**
 * 媒体能力查询参数
 */
public class CFG_MediaAbility {
	public int nInfoType;
	public int nChannelID;
}
