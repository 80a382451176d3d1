package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * What a channel's encoder can do, main and extra streams.
 */
public class EncodeCapabilities {
	public EncodeCapOption[] mainFormat = {new EncodeCapOption(), new EncodeCapOption(), new EncodeCapOption()};
	public EncodeCapOption[] extraFormat = {new EncodeCapOption(), new EncodeCapOption(), new EncodeCapOption()};
}
