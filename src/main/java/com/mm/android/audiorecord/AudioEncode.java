package com.mm.android.audiorecord;

/**
 * Encodes 16-bit little-endian PCM.
 */
public abstract class AudioEncode {

	/**
	 * @return the number of bytes written at out[outOff]
	 */
	public int encode(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
		int n = inLen / 2;
		for (int i = 0; i < n; i++) {
			short sample = (short) ((in[inOff + 2 * i] & 0xff) | (in[inOff + 2 * i + 1] << 8));
			out[outOff + i] = encodeSample(sample);
		}
		return n;
	}

	protected abstract byte encodeSample(short sample);
}
