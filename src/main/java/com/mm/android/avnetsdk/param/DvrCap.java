/*
 * Static lookups that derive alarm input and output counts and talk and trans abilities from a
 * numeric device type.
 */
package com.mm.android.avnetsdk.param;

public class DvrCap {

	/**
	 * Types 7 and 11 give 16 inputs, types 2, 4 and 12 give 4, and any other type gives 8.
	 */
	public static int alarminputCount(int deviceType, byte[] deviceSN) {
		int alarmInCount = 0;
		switch (deviceType) {
		case 7:
			alarmInCount = 16;
			break;
		case 11:
			alarmInCount = 16;
			break;
		case 2:
			alarmInCount = 4;
			break;
		case 4:
			alarmInCount = 4;
			break;
		case 12:
			alarmInCount = 4;
			break;
		default:
			alarmInCount = 8;
			break;
		}
		return alarmInCount;
	}

	/**
	 * Type 12 gives 2 outputs and every other type 3.
	 */
	public static int alarmoutputCount(int deviceType, byte[] deviceSN) {
		int alarmOutCount = 0;
		switch (deviceType) {
		case 12:
			alarmOutCount = 2;
			break;
		default:
			alarmOutCount = 3;
			break;
		}
		return alarmOutCount;
	}

	public static boolean talkability(int nType) {
		switch (nType) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		{
			return true;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * Same type range as talkability except type 13, which returns false here.
	 */
	public static boolean transability(int nType) {
		switch (nType) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12: {
			return true;
		}
		default: {
			return false;
		}
		}
	}
}
