package com.mm.android.avnetsdk.utilty;

/**
 * Transaction ids for sequence-keyed requests. 0 is never handed out: untracked F4 packets use it.
 */
public class SequenceHelper {

	private static int s_nLastID = 0;

	public static synchronized int getNextID() {
		s_nLastID = (s_nLastID == Integer.MAX_VALUE) ? 1 : s_nLastID + 1;
		return s_nLastID;
	}
}
