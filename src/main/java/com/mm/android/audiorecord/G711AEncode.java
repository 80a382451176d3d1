package com.mm.android.audiorecord;

/**
 * ITU-T G.711 A-law.
 */
public class G711AEncode extends AudioEncode {

	@Override
	protected byte encodeSample(short sample) {
		int pcm = sample;
		int sign = 0x80;
		if (pcm < 0) {
			pcm = -pcm - 1;
			sign = 0;
		}
		pcm >>= 3;
		int segment = 0;
		while (segment < 8 && pcm > (0x1f << segment)) {
			segment++;
		}
		int value;
		if (segment >= 8) {
			value = 0x7f;
		} else if (segment < 2) {
			value = (segment << 4) | ((pcm >> 1) & 0x0f);
		} else {
			value = (segment << 4) | ((pcm >> segment) & 0x0f);
		}
		return (byte) ((value | sign) ^ 0x55);
	}
}
