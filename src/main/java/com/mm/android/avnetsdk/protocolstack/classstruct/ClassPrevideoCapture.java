package com.mm.android.avnetsdk.protocolstack.classstruct;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Capture capabilities of one front-end channel, the answer to system-info type 0x20: one
 * little-endian int a channel.
 */
public class ClassPrevideoCapture {
	public int nCaps;

	public static ClassPrevideoCapture[] parse(byte[] body) {
		ClassPrevideoCapture[] caps = new ClassPrevideoCapture[body.length / 4];
		for (int i = 0; i < caps.length; i++) {
			caps[i] = new ClassPrevideoCapture();
			caps[i].nCaps = ExtByte.DINT(body, i * 4);
		}
		return caps;
	}
}
