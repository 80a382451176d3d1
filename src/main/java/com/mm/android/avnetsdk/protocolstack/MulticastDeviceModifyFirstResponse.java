package com.mm.android.avnetsdk.protocolstack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First answer to an address change ("client.notifyCfgChange"): params.result, and when the change
 * needs authentication the encryption, random and realm to answer with.
 */
public class MulticastDeviceModifyFirstResponse implements IPDU {

	public boolean result = false;
	public String encryption;
	public String random;
	public String realm;

	/**
	 * @return the params of a "client.notifyCfgChange" datagram, or null
	 */
	static JSONObject readParams(byte[] buffer) {
		if (buffer == null || buffer.length < 32) {
			return null;
		}
		int jsonLength = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt(16);
		if (jsonLength < 0 || buffer.length - 32 < jsonLength) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(new String(buffer, 32, jsonLength, "utf-8"));
			if (!"client.notifyCfgChange".equals(jo.optString("method"))) {
				return null;
			}
			return jo.optJSONObject("params");
		} catch (JSONException | java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public boolean Deserialize(byte[] buffer) {
		JSONObject params = readParams(buffer);
		if (params == null) {
			return false;
		}
		result = params.optBoolean("result");
		encryption = params.optString("encryption", null);
		random = params.optString("random", null);
		realm = params.optString("realm", null);
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
