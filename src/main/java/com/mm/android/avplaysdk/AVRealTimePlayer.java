/*
 * Feeds stream bytes straight to the native player, where a native -1 becomes false and any other
 * result becomes true.
 */
package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

public class AVRealTimePlayer extends AVPlayer{
	public AVRealTimePlayer(AVPlaySDK.AV_FILE_HEADER fileHeader){
	}
	
	public boolean inputData (byte[] data, int offset, int length) {
		if(-1 != DHPlayer.inputData(m_nativePlayer, data, offset, length))
			return true;
		else
			return false;
	}
}
