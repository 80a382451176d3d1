package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;
import com.mm.android.avnetsdk.utilty.ResolutionTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Encoding capabilities of recorders that do not report them, worked out from their masks, their
 * encoder power and ResolutionTransform's tables.
 */
public class LocalConfigCapUtil {

	private static final String[] VIDEO_COMPRESSION = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263", "MJPG", "FCC-MPEG4", "H.264"};

	/** The codec name of a binary encode mode; H.264 with the High profile is "H.264H". */
	public static String getEncodeModeStr(int encodeMode, String h264Profile) {
		String mode = (encodeMode >= 0 && encodeMode < VIDEO_COMPRESSION.length) ? VIDEO_COMPRESSION[encodeMode] : "H.264";
		if ("H.264".equals(mode) && "High".equals(h264Profile)) {
			return "H.264H";
		}
		return mode;
	}

	/**
	 * Bit-rate range in kbit/s for a picture size and frame rate: the most is 0.1 bit a pixel
	 * (MJPG 0.4, H.264 High 0.07), the least an eighth of it, between 32 and 20480.
	 */
	public static int[] GetImageBitRate(int imageSize, int frames, int iFrameInterval, int sysModel, String encodeMode) {
		double bitsPerPixel = "MJPG".equals(encodeMode) ? 0.4 : "H.264H".equals(encodeMode) ? 0.07 : 0.1;
		long pixels = ResolutionTransform.GetFenbianLv(imageSize, sysModel);
		int max = (int) Math.max(32, Math.min(20480, pixels * Math.max(1, frames) * bitsPerPixel / 1000));
		return new int[] {Math.max(32, max / 8), max};
	}

	private static int fullRate(int sysModel) {
		return sysModel == 0 ? 25 : 30;
	}

	/**
	 * Frame-rate limit of devices that list it by picture size (the map: size code to frames);
	 * sizes they don't list run at the full rate.
	 */
	public static int getSpecialMaxFrame(String devType, int channelCount, ClassPrevideoCapture[] caps, int sysModel,
			int mainImageSize, int mainFrames, int extraImageSize, boolean isExtra, HashMap resMap) {
		int size = isExtra ? extraImageSize : mainImageSize;
		if (resMap != null && resMap.containsKey(size)) {
			return Math.min(fullRate(sysModel), (Integer) resMap.get(size));
		}
		return fullRate(sysModel);
	}

	/**
	 * Frame-rate limit of a stream from the encoder power (pixels a second) left by the other
	 * streams of all channels, between 1 and the full rate; unknown power gives the full rate.
	 */
	public static int getMaxFrame(int maxEncodePower, int maxSupportChannel, int sysModel, int protocolVersion,
			String devType, int encodeCap, int channelId, ClassEncodeOption[] options, boolean isExtra,
			ClassPrevideoCapture[] caps) {
		if (maxEncodePower <= 0) {
			return fullRate(sysModel);
		}
		long used = 0;
		for (int i = 0; i < options.length; i++) {
			ClassEncodeOption o = options[i];
			if (i != channelId || isExtra) {
				used += (long) ResolutionTransform.GetFenbianLv(o.mainImageSize, sysModel) * o.mainFrames;
			}
			if (i != channelId || !isExtra) {
				used += (long) ResolutionTransform.GetFenbianLv(o.ImageSize, sysModel) * o.Frames;
			}
		}
		ClassEncodeOption own = options[channelId];
		long pixels = ResolutionTransform.GetFenbianLv(isExtra ? own.ImageSize : own.mainImageSize, sysModel);
		long frames = (maxEncodePower - used) / Math.max(1, pixels);
		return (int) Math.max(1, Math.min(fullRate(sysModel), frames));
	}

	/** Codec names of the bits set in the mask. */
	public static List getBaseEncode(int encodeModeMask) {
		List names = new ArrayList();
		for (int i = 0; i < VIDEO_COMPRESSION.length; i++) {
			if ((encodeModeMask & (1 << i)) != 0) {
				names.add(VIDEO_COMPRESSION[i]);
			}
		}
		return names;
	}

	private static List sizes(int mask, HashMap extra) {
		List names = new ArrayList();
		for (int code = 0; code < 30; code++) {
			if ((code < 32 && (mask & (1 << code)) != 0) || (extra != null && extra.containsKey(code))) {
				int[] wh = ResolutionTransform.GetWidthHeight(code, 0);
				names.add(ResolutionTransform.getImageSizeStr(wh[0], wh[1]));
			}
		}
		return names;
	}

	/** Main-stream picture sizes: the mask's bits and the sizes the device lists. */
	public static List getMainResolutionType(int imageSizeMask, String devType, HashMap mainMap) {
		return sizes(imageSizeMask, mainMap);
	}

	/** Sub-stream picture sizes allowed with the main stream's size. */
	public static List getSubResolutionType(int[] imageSizeMaskAssi, int mainImageSize, int encodeCap, int sysModel,
			String devType, HashMap extraMap) {
		int mask = (imageSizeMaskAssi != null && mainImageSize >= 0 && mainImageSize < imageSizeMaskAssi.length)
				? imageSizeMaskAssi[mainImageSize] : 0;
		return sizes(mask, extraMap);
	}
}
