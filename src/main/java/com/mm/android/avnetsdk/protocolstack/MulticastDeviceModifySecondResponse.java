/*
 * Reads the second address-change reply through the first reply's parser. It returns false for
 * short, unparsable or other-method datagrams and for missing params; an absent result reads as
 * false.
 */
package com.mm.android.avnetsdk.protocolstack;

import org.json.JSONObject;

/**
 * Second answer to an address change ("client.notifyCfgChange"): params.result.
 */
public class MulticastDeviceModifySecondResponse implements IPDU {

	public boolean result = false;

	@Override
	public boolean Deserialize(byte[] buffer) {
		JSONObject params = MulticastDeviceModifyFirstResponse.readParams(buffer);
		if (params == null) {
			return false;
		}
		result = params.optBoolean("result");
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
