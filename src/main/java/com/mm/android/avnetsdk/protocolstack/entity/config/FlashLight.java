package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * The camera's flash light: on or off, its brightness and its mode.
 */
public class FlashLight {
	public boolean enable;
	public int brightness;
	public String mode;
}
