/*
 * Maps each 16-bit sample to one A-law byte.
 */
package com.mm.android.audiorecord;

/**
 * ITU-T G.711 A-law: 13-bit magnitude, 8 segments, even bits inverted.
 */
public class G711AEncode extends AudioEncode {

	private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

	@Override
	protected byte encodeSample(short sample) {
		int pcm = sample >> 3;
		int mask = 0xD5;
		if (pcm < 0) {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		while (seg < 8 && pcm > SEG_END[seg]) {
			seg++;
		}
		if (seg >= 8) {
			// Magnitudes above 0xFFF saturate to the top code.
			return (byte) (0x7F ^ mask);
		}
		int aval = seg << 4;
		// Example: sample 1000 gives pcm 125, segment 2, aval 0x2F, so 0x2F ^ 0xD5 = 0xFA.
		aval |= (seg < 2) ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
		return (byte) (aval ^ mask);
	}
}
