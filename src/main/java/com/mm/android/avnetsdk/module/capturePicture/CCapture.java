/*
 * Accumulates one channel's snapshot packets into a single byte array.
 */
package com.mm.android.avnetsdk.module.capturePicture;

import java.io.ByteArrayOutputStream;

/**
 * Collects the snapshot data a recorder sends for one channel.
 */
public class CCapture {

	private int m_nChannelID;
	private ByteArrayOutputStream m_picture = new ByteArrayOutputStream();

	public CCapture(int nChannelID) {
		m_nChannelID = nChannelID;
	}

	public int getChannelId() {
		return m_nChannelID;
	}

	public void onData(byte[] data, int len) {
		// Drops each packet's 32-byte header: a 1056-byte packet adds 1024 bytes, and a packet
		// under 32 bytes makes the write throw.
		m_picture.write(data, 32, len - 32);
	}

	public byte[] getPicture() {
		return m_picture.toByteArray();
	}
}
