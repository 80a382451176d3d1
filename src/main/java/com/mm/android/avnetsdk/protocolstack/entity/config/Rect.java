package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * A rectangle of the picture.
 */
public class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
