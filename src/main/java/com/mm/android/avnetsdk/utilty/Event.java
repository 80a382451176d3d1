package com.mm.android.avnetsdk.utilty;

/**
 * A flag that a waiting thread checks after wait() returns; it is also the monitor waited on.
 */
public class Event {

	public volatile boolean bSet;

	public Event(boolean initial) {
		bSet = initial;
	}

	public void setEvent() {
		bSet = true;
	}
}
