/*
 * Builds the discovery search frame: a JSON search call with an empty mac parameter. It sits
 * behind a 32-byte header with type byte 0x20, four marker bytes at offsets 4..7 and the body
 * length at offsets 16 and 24.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceSearchRequest implements IPDU {

	@Override
	public boolean Deserialize(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] paramData = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("method", "DHDiscover.search");
			JSONObject jo_params = new JSONObject();
			jo_params.put("mac", "");
			jo.put("params", jo_params);

			paramData = jo.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		byte[] buffer = new byte[32 + paramData.length];

		buffer[0] = 0x20;
		buffer[4] = 'D';
		buffer[5] = 'H';
		buffer[6] = 'I';
		buffer[7] = 'P';
		ExtByte.DWORD(buffer, 16, paramData.length);
		ExtByte.DWORD(buffer, 24, paramData.length);
		System.arraycopy(paramData, 0, buffer, 32, paramData.length);
		return buffer;
	}

}
