/*
 * Serialize first builds the table from the FlashLight's fields, hands it to buildSetConfig to
 * fill the JSON text, then lets the base Serialize frame it.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets "FlashLight" through configManager.setConfig: {"Enable","Brightness","Mode"}.
 */
public class FlashLightSetConfigRequest extends F6ConfigSetRequest {

	private FlashLight mFlashLight;

	public FlashLightSetConfigRequest(FlashLight flashLight) {
		mFlashLight = flashLight;
	}

	@Override
	public byte[] Serialize() {
		try {
			JSONObject table = new JSONObject();
			table.put("Enable", mFlashLight.enable);
			table.put("Brightness", mFlashLight.brightness);
			// Mode is left out of the table when null.
			if (mFlashLight.mode != null) {
				table.put("Mode", mFlashLight.mode);
			}
			buildSetConfig(table);
		} catch (JSONException e) {
			// A JSON error yields null instead of a packet.
			return null;
		}
		return super.Serialize();
	}
}
