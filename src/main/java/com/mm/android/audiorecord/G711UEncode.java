/*
 * Maps each 16-bit sample to one u-law byte.
 */
package com.mm.android.audiorecord;

/**
 * ITU-T G.711 u-law: 14-bit magnitude plus bias, 8 segments, inverted.
 */
public class G711UEncode extends AudioEncode {

	private static final int[] SEG_END = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
	private static final int BIAS = 0x21;
	private static final int CLIP = 8159;

	@Override
	protected byte encodeSample(short sample) {
		// Drops two low bits, leaving a 14-bit signed value.
		int pcm = sample >> 2;
		int mask = 0xFF;
		if (pcm < 0) {
			pcm = -pcm - 1;
			mask = 0x7F;
		}
		if (pcm > CLIP) {
			pcm = CLIP;
		}
		pcm += BIAS;
		int seg = 0;
		while (seg < 8 && pcm > SEG_END[seg]) {
			seg++;
		}
		if (seg >= 8) {
			return (byte) (0x7F ^ mask);
		}
		// Example: sample 1000 gives pcm 250, biased 283, segment 3, mantissa 1, so 0x31 ^ 0xFF =
		// 0xCE.
		return (byte) (((seg << 4) | ((pcm >> (seg + 1)) & 0x0F)) ^ mask);
	}
}
