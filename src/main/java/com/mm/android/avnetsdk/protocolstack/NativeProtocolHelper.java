package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevDspCap;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Protocol helpers, native in the original and written here in Java. The recorder anti-piracy
 * checks (DahuaMacValidate, DahuaAuthorizationCheck) can't be had and always refuse. The binary
 * configuration blocks (stubs/README.md): encode 34 bytes a channel (sub stream then main stream:
 * audio compression, audio enable, bit-rate control, encode mode, frames, image size, quality,
 * profile, video enable, then I-frame interval and bit rate as little-endian ints); blind event
 * 20 bytes a channel (enable, level, 2 spare, record, alarm-out and snapshot channel masks and
 * the action bits as ints); worksheet a 4-byte header and 42 time sections of 10 bytes (mask as
 * an int, then begin and end hour, minute, second).
 */
public class NativeProtocolHelper {

	public static int DahuaEncryptInit() {
		return 0;
	}

	/**
	 * @return 1 when the MAC is an authorised recorder's; this check is not available and refuses
	 */
	public static int DahuaMacValidate(String mac) {
		return 0;
	}

	/**
	 * @return 1 when the recorder's answer to our random proves an authorised recorder; this check
	 *         is not available and refuses
	 */
	public static int DahuaAuthorizationCheck(String mac, String random, String backRandom) {
		return 0;
	}

	/**
	 * Reads a media-ability answer: the stream capability bits (bit 1 = sub stream) as the first
	 * little-endian int, then one image-size mask a sub stream.
	 * 
	 * @return the stream capability bits
	 */
	public static int getExtStream(byte[] data, int[] subStreamMasks) {
		if (data == null || data.length < 4) {
			return 0;
		}
		for (int i = 0; i < subStreamMasks.length && 4 + i * 4 + 4 <= data.length; i++) {
			subStreamMasks[i] = ExtByte.DINT(data, 4 + i * 4);
		}
		return ExtByte.DINT(data, 0);
	}

	/**
	 * Packs a time into 4 little-endian bytes: second 6 bits, minute 6, hour 5, day 5, month 4,
	 * year since 2000 6.
	 */
	public static void getDHTIMEBuffer(byte[] out, int year, int month, int day, int hour, int minute, int second) {
		int value = (second & 0x3f) | (minute & 0x3f) << 6 | (hour & 0x1f) << 12 | (day & 0x1f) << 17
				| (month & 0x0f) << 22 | ((year - 2000) & 0x3f) << 26;
		ExtByte.DWORD(out, 0, value);
	}

	public static final int ENCODE_SIZE = 34;
	public static final int COVER_SIZE = 20;
	public static final int SECTION_SIZE = 10;

	public static ClassEncodeOption[] getAssiOption(byte[] data, int offset, int channelCount) {
		ClassEncodeOption[] options = new ClassEncodeOption[channelCount];
		for (int i = 0; i < channelCount; i++) {
			int p = offset + i * ENCODE_SIZE;
			ClassEncodeOption o = new ClassEncodeOption();
			o.AudioCompression = data[p];
			o.AudioEnable = data[p + 1];
			o.BitRateControl = data[p + 2];
			o.EncodeMode = data[p + 3];
			o.Frames = data[p + 4];
			o.ImageSize = data[p + 5];
			o.ImgQlty = data[p + 6];
			o.Profile = data[p + 7];
			o.VideoEnable = data[p + 8];
			o.IFrameInterval = ExtByte.DINT(data, p + 9);
			o.usBitRate = ExtByte.DINT(data, p + 13);
			p += 17;
			o.mainAudioCompression = data[p];
			o.mainAudioEnable = data[p + 1];
			o.mainBitRateControl = data[p + 2];
			o.mainEncodeMode = data[p + 3];
			o.mainFrames = data[p + 4];
			o.mainImageSize = data[p + 5];
			o.mainImgQlty = data[p + 6];
			o.mainProfile = data[p + 7];
			o.mainVideoEnable = data[p + 8];
			o.mainIFrameInterval = ExtByte.DINT(data, p + 9);
			o.mainusBitRate = ExtByte.DINT(data, p + 13);
			options[i] = o;
		}
		return options;
	}

	/** Writes options[index] into its slot. */
	public static void setAssiOption(byte[] data, ClassEncodeOption[] options, int index) {
		ClassEncodeOption o = options[index];
		int p = index * ENCODE_SIZE;
		byte[] sub = {o.AudioCompression, o.AudioEnable, o.BitRateControl, o.EncodeMode, o.Frames, o.ImageSize,
				o.ImgQlty, o.Profile, o.VideoEnable};
		System.arraycopy(sub, 0, data, p, sub.length);
		ExtByte.DWORD(data, p + 9, o.IFrameInterval);
		ExtByte.DWORD(data, p + 13, o.usBitRate);
		p += 17;
		byte[] main = {o.mainAudioCompression, o.mainAudioEnable, o.mainBitRateControl, o.mainEncodeMode, o.mainFrames,
				o.mainImageSize, o.mainImgQlty, o.mainProfile, o.mainVideoEnable};
		System.arraycopy(main, 0, data, p, main.length);
		ExtByte.DWORD(data, p + 9, o.mainIFrameInterval);
		ExtByte.DWORD(data, p + 13, o.mainusBitRate);
	}

	public static CONFIG_BLINDDETECT getCoverEvent(byte[] data, int channelCount, int channel) {
		int p = channel * COVER_SIZE;
		CONFIG_BLINDDETECT event = new CONFIG_BLINDDETECT();
		event.enable = data[p];
		event.level = data[p + 1];
		event.recordMask = ExtByte.DINT(data, p + 4);
		event.alarmOutMask = ExtByte.DINT(data, p + 8);
		event.snapshotMask = ExtByte.DINT(data, p + 12);
		event.actions = ExtByte.DINT(data, p + 16);
		return event;
	}

	public static void setCoverEvent(byte[] data, CONFIG_BLINDDETECT event, int channelCount, int channel) {
		int p = channel * COVER_SIZE;
		data[p] = (byte) event.enable;
		data[p + 1] = (byte) event.level;
		ExtByte.DWORD(data, p + 4, event.recordMask);
		ExtByte.DWORD(data, p + 8, event.alarmOutMask);
		ExtByte.DWORD(data, p + 12, event.snapshotMask);
		ExtByte.DWORD(data, p + 16, event.actions);
	}

	public static CONFIG_WORKSHEET getWorkSheet(byte[] data) {
		CONFIG_WORKSHEET sheet = new CONFIG_WORKSHEET();
		for (int i = 0; i < 42; i++) {
			int p = 4 + i * SECTION_SIZE;
			TIMESECTION t = sheet.tsSchedule[i / 6].timesection[i % 6];
			t.mask = ExtByte.DINT(data, p);
			t.bh = data[p + 4];
			t.bm = data[p + 5];
			t.bs = data[p + 6];
			t.eh = data[p + 7];
			t.em = data[p + 8];
			t.es = data[p + 9];
		}
		return sheet;
	}

	/** Writes the 42 sections (day-major) into the worksheet block. */
	public static void setWorkSheet(byte[] data, CONFIG_WORKSHEET sheet, TIMESECTION[] sections) {
		for (int i = 0; i < 42; i++) {
			int p = 4 + i * SECTION_SIZE;
			TIMESECTION t = sections[i];
			ExtByte.DWORD(data, p, t.mask);
			data[p + 4] = (byte) t.bh;
			data[p + 5] = (byte) t.bm;
			data[p + 6] = (byte) t.bs;
			data[p + 7] = (byte) t.eh;
			data[p + 8] = (byte) t.em;
			data[p + 9] = (byte) t.es;
		}
	}

	public static ClassDevDspCap getDevDspCap(byte[] data, int offset) {
		ClassDevDspCap cap = new ClassDevDspCap();
		cap.MaxEncodePower = ExtByte.DINT(data, offset);
		cap.MaxSupportChannel = ExtByte.DINT(data, offset + 4);
		return cap;
	}
}
