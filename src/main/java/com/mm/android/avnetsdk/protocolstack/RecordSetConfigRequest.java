/*
 * Builds the JSON "Record" tables from a Record and hands them to the F6 set machinery before the
 * superclass frames the packet.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets "Record" through configManager.setConfig, the tables as RecordGetConfigResponse reads them.
 */
public class RecordSetConfigRequest extends F6ConfigSetRequest {

	private Record mRecord;

	public RecordSetConfigRequest(Record record) {
		mRecord = record;
	}

	@Override
	public byte[] Serialize() {
		try {
			JSONArray tables = new JSONArray();
			for (RecordOption option : mRecord.tables) {
				JSONObject table = new JSONObject();
				table.put("PreRecord", option.preRecord);
				table.put("Redundancy", option.redundancy);
				table.put("SnapShot", option.snapShot);
				table.put("Stream", option.stream);
				JSONArray days = new JSONArray();
				for (int d = 0; d < option.stuTimeSect.length; d++) {
					JSONArray sections = new JSONArray();
					for (int s = 0; s < option.stuTimeSect[d].length; s++) {
						// Writes the F6 record-type mask into nEnable from the flags before
						// toString prints nEnable. This changes the caller's TimeSection objects.
						option.stuTimeSect[d][s].deserializeRecordType();
						sections.put(option.stuTimeSect[d][s].toString());
					}
					days.put(sections);
				}
				table.put("TimeSection", days);
				tables.put(table);
			}
			// A single table is sent as a bare object, not a one-element array; two or more go as
			// an array.
			buildSetConfig(tables.length() == 1 ? tables.get(0) : tables);
		} catch (JSONException e) {
			// Returns null rather than a packet when building the JSON fails.
			return null;
		}
		return super.Serialize();
	}
}
