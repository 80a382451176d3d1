/*
 * Parses the JSON reply to alarm.getAlarmCaps into an AlarmCaps holding the alarm input and output
 * counts. The return code comes from header byte 12, and the JSON from the bytes after the 32-byte
 * header.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmCaps;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to alarm.getAlarmCaps: params.caps {"AlarmInChannels","AlarmOutChannels"}.
 */
public class AM_GetAlarmCapsResponse implements IPDU {

	public int mRetCode = 0;
	public AlarmCaps mAlarmCaps = null;

	@Override
	public boolean Deserialize(byte[] data) {
		mRetCode = data[12];
		if (mRetCode != 0) {
			// mAlarmCaps stays null when the device reports an error.
			return false;
		}
		try {
			// Missing "params" or "caps" objects throw and return false.
			JSONObject caps = new JSONObject(new String(data, 32, data.length - 32, StandardCharsets.UTF_8))
					.getJSONObject("params").getJSONObject("caps");
			mAlarmCaps = new AlarmCaps();
			// optInt yields 0 for an absent key, so a reply without counts reads as no alarm
			// inputs or outputs.
			mAlarmCaps.nAlarmInCount = caps.optInt("AlarmInChannels");
			mAlarmCaps.nAlarmOutCount = caps.optInt("AlarmOutChannels");
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
