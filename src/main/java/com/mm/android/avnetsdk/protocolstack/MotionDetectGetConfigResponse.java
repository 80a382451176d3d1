/*
 * Parses a device's reply to a motion-detect configuration query into a MotionDetect value.
 * Deserialize reads the return code at byte 12 and stops there if it is not zero. Otherwise it
 * treats everything after the 32-byte header as UTF-8 JSON and walks params.table, which may be a
 * single object or an array. getTable turns each entry into a MotionDetectOption. Serialize just
 * defers to the parent class.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionDetectGetConfigResponse extends F6CommonResponse {
	
	/**
	 * Reused across calls: each successful Deserialize replaces its tables and publishes it
	 * through the inherited value field.
	 */
	private MotionDetect motionDetect = new MotionDetect();
	
	private JSONHelper jsonHelper = new JSONHelper();

	/**
	 * Reads Enable, EventHandler, Level and the Region array from one table entry; a missing key
	 * throws JSONException, which Deserialize turns into a false result.
	 */
	private MotionDetectOption getTable(JSONObject jo) throws JSONException
	{
		MotionDetectOption table = new MotionDetectOption();
		table.enable = jo.getBoolean("Enable");
		JSONObject eventHandlerObj = jo.getJSONObject("EventHandler");
		EventHandler eventHandler = new EventHandler();
		jsonHelper.deserializeEventHandler(eventHandlerObj, eventHandler);
		table.eventHandler = eventHandler;
		table.level = jo.getInt("Level");
		JSONArray regionJsonArray = new JSONArray();
		regionJsonArray = jo.getJSONArray("Region");
		int size = regionJsonArray.length();
		table.region = new long[size];
		for(int i = 0; i < size; i++)
		{
			table.region[i] = regionJsonArray.getLong(i);
		}
		return table;
	}
	
	@Override
	public boolean Deserialize(byte[] buffer)
	{
		// A non-zero code at offset 12 means the device refused the request, so the body is not
		// parsed.
		nRetCode = buffer[12];
        bOK = (nRetCode == 0);
        if (!bOK)
        	return false;
        //Json Data
		try {
			// The whole buffer past the header is taken as the JSON text, so the buffer needs at
			// least 32 bytes and must end where the JSON ends.
			int jsonLength = buffer.length;
			byte[] valueByte = new byte[jsonLength - 32];
			System.arraycopy(buffer, 32, valueByte, 0, jsonLength - 32);
			String strAll = new String(valueByte, "utf-8");
			JSONObject dataObj = new JSONObject(strAll);
			JSONObject paramsObj = dataObj.getJSONObject("params");
			Object tableObj = paramsObj.get("table");
			// If table is neither an object nor an array, tables stays null and Deserialize still
			// returns true.
			MotionDetectOption[] tables = null;
			// Example: a single object gives a one-element array; an array of three objects gives
			// three options in the same order.
			if (tableObj instanceof JSONObject)
			{
				tables = new MotionDetectOption[1];
				JSONObject jo = (JSONObject)tableObj;
				tables[0] = getTable(jo);
			}
			else if (tableObj instanceof JSONArray)
			{
				JSONArray tableJsonArray = (JSONArray)tableObj;
				int size = tableJsonArray.length();
				tables = new MotionDetectOption[size];
				for(int i = 0; i < size; i++)
				{
					MotionDetectOption table = getTable(tableJsonArray.getJSONObject(i));
					tables[i] = table;
				}
			}
			
			motionDetect.tables = tables;
			value = motionDetect;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public byte[] Serialize()
	{
		return super.Serialize();
	}
}
