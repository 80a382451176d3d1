package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * Encoding of one channel: 3 main, 3 extra and 3 snapshot formats.
 */
public class Encode {
	public EncodeOption[] mainFormat = formats();
	public EncodeOption[] extraFormat = formats();
	public EncodeOption[] snapFormat = formats();

	private static EncodeOption[] formats() {
		return new EncodeOption[] {new EncodeOption(), new EncodeOption(), new EncodeOption()};
	}
}
