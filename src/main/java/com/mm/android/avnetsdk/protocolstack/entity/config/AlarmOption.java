/*
 * One alarm input's settings; its event handler starts as a fresh, empty one.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * One alarm input.
 */
public class AlarmOption {
	public boolean enable;
	public String name;
	public String senseMethod;
	public String sensorType;
	public EventHandler eventHandler = new EventHandler();
}
