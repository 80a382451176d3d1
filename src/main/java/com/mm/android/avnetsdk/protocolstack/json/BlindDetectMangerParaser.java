/*
 * Converts between the binary blind-detection event plus its week schedule and a one-table
 * BlindDetect. Action bits become handler flags, and channel bit masks become index lists. The
 * schedule goes through TimeSctionMangerParaser both ways. The reverse direction reads only
 * tables[0] and returns the schedule through the caller's CONFIG_WORKSHEET.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;

/**
 * Binary blind detection (event and schedule) to a BlindDetect of one table and back.
 */
public class BlindDetectMangerParaser {

	public static BlindDetect binaryToBlindDetect(CONFIG_BLINDDETECT event, CONFIG_WORKSHEET sheet, int channelCount) {
		BlindDetectOption option = new BlindDetectOption();
		option.enable = event.enable != 0;
		option.level = event.level;
		EventHandler handler = option.eventHandler;
		// Action bits 0 to 5 map to record, alarm out, snapshot, beep, tip and mail;
		// blindDetectToBinary rebuilds the same layout.
		handler.recordEnable = (event.actions & 1) != 0;
		handler.alarmOutEnable = (event.actions & 2) != 0;
		handler.snapshotEnable = (event.actions & 4) != 0;
		handler.beepEnable = (event.actions & 8) != 0;
		handler.tipEnable = (event.actions & 16) != 0;
		handler.mailEnable = (event.actions & 32) != 0;
		handler.recordChannels = channels(event.recordMask, channelCount);
		// Alarm outputs are read over all 32 mask bits, while record and snapshot channels stop at
		// channelCount.
		handler.alarmOutChannels = channels(event.alarmOutMask, 32);
		handler.snapshotChannels = channels(event.snapshotMask, channelCount);
		handler.stuTimeSect = TimeSctionMangerParaser.binaryToTimeSection(sheet);
		BlindDetect blindDetect = new BlindDetect();
		// The binary form holds one channel, so the result always has exactly one table.
		blindDetect.tables = new BlindDetectOption[] {option};
		return blindDetect;
	}

	/**
	 * @param outSchedule filled with the schedule of tables[0]
	 */
	public static CONFIG_BLINDDETECT blindDetectToBinary(BlindDetect blindDetect, CONFIG_WORKSHEET outSchedule, int channelCount) {
		// Tables beyond the first are ignored.
		BlindDetectOption option = blindDetect.tables[0];
		EventHandler handler = option.eventHandler;
		CONFIG_BLINDDETECT event = new CONFIG_BLINDDETECT();
		event.enable = option.enable ? 1 : 0;
		event.level = option.level;
		event.actions = (handler.recordEnable ? 1 : 0) | (handler.alarmOutEnable ? 2 : 0) | (handler.snapshotEnable ? 4 : 0)
				| (handler.beepEnable ? 8 : 0) | (handler.tipEnable ? 16 : 0) | (handler.mailEnable ? 32 : 0);
		event.recordMask = mask(handler.recordChannels, channelCount);
		event.alarmOutMask = mask(handler.alarmOutChannels, 32);
		event.snapshotMask = mask(handler.snapshotChannels, channelCount);
		CONFIG_WORKSHEET sheet = TimeSctionMangerParaser.timeSectionToBinary(handler.stuTimeSect, 0);
		// Replaces outSchedule's day array with the converted one rather than copying into it.
		outSchedule.tsSchedule = sheet.tsSchedule;
		return event;
	}

	/**
	 * Counts the set bits first to size the array, then fills it in ascending order. For example,
	 * mask 0b1010 with count 4 gives {1, 3}; with count 2 it gives {1}.
	 */
	private static int[] channels(int mask, int count) {
		int n = 0;
		for (int i = 0; i < count && i < 32; i++) {
			n += (mask >> i) & 1;
		}
		int[] channels = new int[n];
		for (int i = 0, k = 0; i < count && i < 32; i++) {
			if (((mask >> i) & 1) != 0) {
				channels[k++] = i;
			}
		}
		return channels;
	}

	/**
	 * Indices that are negative, at least count, or 32 or more are dropped. For example, {1, 3,
	 * 40} with count 4 gives 0b1010, and duplicates set the same bit once.
	 */
	private static int mask(int[] channels, int count) {
		int mask = 0;
		for (int c : channels) {
			if (c >= 0 && c < count && c < 32) {
				mask |= 1 << c;
			}
		}
		return mask;
	}
}
