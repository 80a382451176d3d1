package com.mm.android.audiorecord;

/**
 * ITU-T G.711 u-law.
 */
public class G711UEncode extends AudioEncode {

	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	@Override
	protected byte encodeSample(short sample) {
		int pcm = sample;
		int sign = 0;
		if (pcm < 0) {
			pcm = -pcm;
			sign = 0x80;
		}
		if (pcm > CLIP) {
			pcm = CLIP;
		}
		pcm += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (pcm >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}
}
