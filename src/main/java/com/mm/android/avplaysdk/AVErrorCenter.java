/*
 * Keeps one pending error code per calling thread, keyed by thread id; put overwrites it, and get
 * yields 0 when none is stored.
 */
package com.mm.android.avplaysdk;

import java.util.HashMap;
import java.util.Map;

public class AVErrorCenter {

	private static Map<Long, Integer> m_mapError = new HashMap<Long, Integer>();

	/**
	 * get error code
	 * 
	 */
	public static final synchronized int get() {
		int ret = 0;
		long curThreadId = Thread.currentThread().getId();
		if (m_mapError.containsKey(curThreadId)) {
			ret = m_mapError.get(curThreadId);
			// Removing the entry makes each stored code readable only once.
			m_mapError.remove(curThreadId);
		}
		return ret;
	}

	/**
	 * store error code
	 * 
	 */
	public static final synchronized void put(int nError) {
		m_mapError.put(Thread.currentThread().getId(), nError);
	}
}
