package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * Binary encoding of one channel, sub stream and main stream.
 */
public class ClassEncodeOption {
	public byte AudioCompression, AudioEnable, BitRateControl, EncodeMode, Frames, ImageSize, ImgQlty, Profile,
			VideoEnable;
	public int IFrameInterval, usBitRate;
	public byte mainAudioCompression, mainAudioEnable, mainBitRateControl, mainEncodeMode, mainFrames,
			mainImageSize, mainImgQlty, mainProfile, mainVideoEnable;
	public int mainIFrameInterval, mainusBitRate;
}
