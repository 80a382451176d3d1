package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * Binary week schedule: 7 days of 6 time sections, every one made.
 */
public class CONFIG_WORKSHEET {

	public static class DAY {
		public TIMESECTION[] timesection = new TIMESECTION[6];

		DAY() {
			for (int i = 0; i < timesection.length; i++) {
				timesection[i] = new TIMESECTION();
			}
		}
	}

	public DAY[] tsSchedule = new DAY[7];

	public CONFIG_WORKSHEET() {
		for (int i = 0; i < tsSchedule.length; i++) {
			tsSchedule[i] = new DAY();
		}
	}
}
