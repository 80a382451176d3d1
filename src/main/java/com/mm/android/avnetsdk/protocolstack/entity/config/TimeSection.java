package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * One time section of a day: its begin and end, and in nEnable the record types it covers as the
 * wire writes them. The F6 mask has bit 0 regular, bit 1 motion, bit 2 alarm; the binary and F5
 * mask has bit 0 motion, bit 1 alarm, bit 2 regular. The flags hold the types whatever the wire.
 */
public class TimeSection {
	public int nEnable;
	public int nBeginHour;
	public int nBeginMinute;
	public int nBeginSecond;
	public int nEndHour;
	public int nEndMinute;
	public int nEndSecond;
	public boolean bRegular;
	public boolean bMotion;
	public boolean bAlarm;

	/** F6 mask in nEnable to the flags. */
	public void serializeRecordType() {
		bRegular = (nEnable & 1) != 0;
		bMotion = (nEnable & 2) != 0;
		bAlarm = (nEnable & 4) != 0;
	}

	/** The flags to the F6 mask in nEnable. */
	public void deserializeRecordType() {
		nEnable = (bRegular ? 1 : 0) | (bMotion ? 2 : 0) | (bAlarm ? 4 : 0);
	}

	/** Binary or F5 mask in nEnable to the flags. */
	public void serializeRecordTypeToBinary() {
		bMotion = (nEnable & 1) != 0;
		bAlarm = (nEnable & 2) != 0;
		bRegular = (nEnable & 4) != 0;
	}

	/** The flags to the binary or F5 mask in nEnable. */
	public void deserializeRecordTypeToBinary() {
		nEnable = (bMotion ? 1 : 0) | (bAlarm ? 2 : 0) | (bRegular ? 4 : 0);
	}

	@Override
	public String toString() {
		return String.format("%d %02d:%02d:%02d-%02d:%02d:%02d", nEnable, nBeginHour, nBeginMinute, nBeginSecond,
				nEndHour, nEndMinute, nEndSecond);
	}

	/** 7 days of 6 sections, every one made. */
	public static TimeSection[][] week() {
		TimeSection[][] week = new TimeSection[7][6];
		for (int d = 0; d < 7; d++) {
			for (int s = 0; s < 6; s++) {
				week[d][s] = new TimeSection();
			}
		}
		return week;
	}
}
