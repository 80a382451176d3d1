package com.mm.android.avnetsdk.utilty;

/**
 * A range of MAC addresses, as hex text.
 */
public class MacBean {
	public String start;
	public String end;
}
