package com.mm.android.avnetsdk.protocolstack;

/**
 * A packet: Serialize builds it to send, Deserialize reads a received one.
 */
public interface IPDU {
	byte[] Serialize();

	boolean Deserialize(byte[] data);
}
