/*
 * Reads a FlashLight configuration reply: once the base parse leaves bOK set, the JSON body's
 * params.table becomes a FlashLight stored in value. A failing return code or malformed JSON
 * returns false, and malformed JSON also clears bOK.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to getConfig "FlashLight": params.table {"Enable","Brightness","Mode"} into a FlashLight.
 */
public class FlashLightGetConfigResponse extends F6CommonResponse {

	@Override
	public boolean Deserialize(byte[] buff) {
		super.Deserialize(buff);
		if (!bOK) {
			return false;
		}
		try {
			JSONObject table = new JSONObject(new String(buff, 32, buff.length - 32, StandardCharsets.UTF_8))
					.getJSONObject("params").getJSONObject("table");
			FlashLight light = new FlashLight();
			// Enable must be present; Brightness defaults to 0 and Mode to null.
			light.enable = table.getBoolean("Enable");
			light.brightness = table.optInt("Brightness");
			light.mode = table.optString("Mode", null);
			value = light;
			return true;
		} catch (JSONException e) {
			bOK = false;
			return false;
		}
	}
}
