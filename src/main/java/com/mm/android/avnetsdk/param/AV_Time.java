/*
 * Holds a calendar time as separate fields and formats it as a compact digit string.
 */
package com.mm.android.avnetsdk.param;

import java.util.Date;

/**
 * 时间类
 * 
 */
public class AV_Time {
	public int nYear;
	public int nMonth;
	public int nDay;
	public int nHour;
	public int nMinute;
	public int nSecond;
	public int nMillisecond;

	public AV_Time() {
	}

	public AV_Time(int year, int month, int day, int hour, int minute, int sec, int millisecond) {
		this.nYear = year;
		this.nMonth = month;
		this.nDay = day;
		this.nHour = hour;
		this.nMinute = minute;
		this.nSecond = sec;
		this.nMillisecond = millisecond;
	}

	/**
	 * Copies Date's deprecated getters unchanged, so nYear is years since 1900 and nMonth is
	 * 0-based, with January as 0; milliseconds are set to 0.
	 */
	@SuppressWarnings("deprecation")
	public AV_Time(Date time) {
		this.nYear = time.getYear();
		this.nMonth = time.getMonth();
		this.nDay = time.getDate();
		this.nHour = time.getHours();
		this.nMinute = time.getMinutes();
		this.nSecond = time.getSeconds();
		this.nMillisecond = 0;
	}

	public String toString() {
		// Zero-pads each field into a yyyyMMddHHmmss-style string with no separators and no
		// milliseconds; for example, month 7 prints as 07.
		String value = String.format("%04d%02d%02d%02d%02d%02d", nYear, nMonth, nDay, nHour, nMinute, nSecond);
		return value;
	}
}
