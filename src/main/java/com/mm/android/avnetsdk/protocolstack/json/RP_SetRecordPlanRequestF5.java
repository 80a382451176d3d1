/*
 * Builds the JSON body of a record-plan set request from one RecordOption of the Record, then
 * passes it on through m_buffer and super.Serialize(). The days of stuTimeSect become an array of
 * arrays, holding each section's toString() text in order.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets an F5 record plan: {"Record":{"PreRec","RedundancyEn","Stream","TimeSection":[[...]]}}, the
 * table of m_nChannel (or the only one).
 */
public class RP_SetRecordPlanRequestF5 extends NewConfigSetRequest {

	private Record mRecord;

	public RP_SetRecordPlanRequestF5(Record record) {
		mRecord = record;
	}

	@Override
	public byte[] Serialize() {
		// A Record with a single table uses that table whatever m_nChannel is; otherwise
		// m_nChannel must be a valid index into tables.
		RecordOption option = mRecord.tables.length == 1 ? mRecord.tables[0] : mRecord.tables[m_nChannel];
		try {
			JSONObject rp = new JSONObject();
			rp.put("PreRec", option.preRecord);
			rp.put("RedundancyEn", option.redundancy ? 1 : 0);
			rp.put("Stream", option.stream);
			JSONArray days = new JSONArray();
			for (int d = 0; d < option.stuTimeSect.length; d++) {
				JSONArray sections = new JSONArray();
				for (int s = 0; s < option.stuTimeSect[d].length; s++) {
					option.stuTimeSect[d][s].deserializeRecordTypeToBinary();
					sections.put(option.stuTimeSect[d][s].toString());
				}
				days.put(sections);
			}
			rp.put("TimeSection", days);
			m_buffer = new JSONObject().put("Record", rp).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			// On a JSON error the method returns null, and super.Serialize() is not reached.
			return null;
		}
		return super.Serialize();
	}
}
