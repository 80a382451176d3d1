/*
 * Copies a week schedule field by field between the binary CONFIG_WORKSHEET form and a TimeSection
 * array of 7 days by 6 sections, in both directions, with mask and nEnable carried over unchanged.
 * Both loops are fixed at 7 days and 6 sections. TimeSection.week(), a new CONFIG_WORKSHEET and
 * any array passed in must therefore hold at least that many entries.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

/**
 * Binary week schedules to time sections and back; the mask goes to nEnable as it is.
 */
public class TimeSctionMangerParaser {

	public static TimeSection[][] binaryToTimeSection(CONFIG_WORKSHEET sheet) {
		TimeSection[][] week = TimeSection.week();
		for (int d = 0; d < 7; d++) {
			for (int s = 0; s < 6; s++) {
				// Day d, section s of the worksheet fills week[d][s]; for example
				// tsSchedule[2].timesection[0] lands in week[2][0].
				TIMESECTION t = sheet.tsSchedule[d].timesection[s];
				TimeSection ts = week[d][s];
				ts.nEnable = t.mask;
				ts.nBeginHour = t.bh;
				ts.nBeginMinute = t.bm;
				ts.nBeginSecond = t.bs;
				ts.nEndHour = t.eh;
				ts.nEndMinute = t.em;
				ts.nEndSecond = t.es;
			}
		}
		return week;
	}

	/**
	 * @param nIndex unused: one schedule is made from the sections
	 */
	public static CONFIG_WORKSHEET timeSectionToBinary(TimeSection[][] week, int nIndex) {
		CONFIG_WORKSHEET sheet = new CONFIG_WORKSHEET();
		for (int d = 0; d < 7; d++) {
			for (int s = 0; s < 6; s++) {
				TIMESECTION t = sheet.tsSchedule[d].timesection[s];
				TimeSection ts = week[d][s];
				t.mask = ts.nEnable;
				t.bh = ts.nBeginHour;
				t.bm = ts.nBeginMinute;
				t.bs = ts.nBeginSecond;
				t.eh = ts.nEndHour;
				t.em = ts.nEndMinute;
				t.es = ts.nEndSecond;
			}
		}
		return sheet;
	}
}
