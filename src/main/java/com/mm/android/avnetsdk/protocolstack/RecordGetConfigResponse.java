/*
 * Parses a device reply that carries per-channel recording configuration into a Record whose
 * tables hold one RecordOption per channel. Deserialize checks the inherited return code and
 * decodes the JSON body after the 32-byte header. It then hands each table object to getTable,
 * which turns the TimeSection strings into TimeSection objects. Only a successful parse publishes
 * the Record through the inherited value field; Serialize defers to F6CommonResponse.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordGetConfigResponse extends F6CommonResponse
{
	private Record record = new Record();

	/**
	 * Reads the scalar options, then a TimeSection array of arrays with one inner array per day.
	 * Both loops stop at the bounds of stuTimeSect, so extra days or sections are dropped, and
	 * malformed strings leave their slot untouched.
	 */
	private RecordOption getTable(JSONObject jsonObject) throws JSONException
	{
		RecordOption table = new RecordOption();

		table.preRecord = jsonObject.getInt("PreRecord");
		table.redundancy = jsonObject.getBoolean("Redundancy");
		table.snapShot = jsonObject.getBoolean("SnapShot");
		table.stream = jsonObject.getInt("Stream");

		JSONArray daySection = jsonObject.getJSONArray("TimeSection");

		for (int i = 0; i < daySection.length() && i < table.stuTimeSect.length; i++)
		{
			JSONArray timeSection = daySection.getJSONArray(i);
			for (int j = 0; j < timeSection.length() && j < table.stuTimeSect[i].length; j++)
			{
				String tmp = (String) timeSection.get(j);
				// Expected shape is "enable HH:MM:SS-HH:MM:SS"; e.g. "1 08:00:00-24:00:00" gives
				// enable 1, begin 8:00:00 and, through the clamp below, end 23:59:59.
				String[] value = tmp.split(" ");
				if (value.length < 2)
				{
					continue;
				}
				
				String[] strings = value[1].split("-");
				if (strings.length < 2)
				{
					continue;
				}
				String[] start = strings[0].split(":");
				String[] end = strings[1].split(":");
				if (start.length < 3 || end.length < 3)
				{
					continue;
				}
				TimeSection time = new TimeSection();
				// A non-numeric field throws NumberFormatException, which neither catch in
				// Deserialize handles.
				time.nEnable = Integer.valueOf(value[0]);
				
				time.nBeginHour = Integer.valueOf(start[0]);
				time.nBeginMinute = Integer.valueOf(start[1]);
				time.nBeginSecond = Integer.valueOf(start[2]);
				// Any end hour above 23, such as 24 for the end of the day, is stored as 23:59:59
				// whatever its minutes and seconds.
				if (Integer.valueOf(end[0]) > 23) {
					time.nEndHour = 23;
					time.nEndMinute = 59;
					time.nEndSecond = 59;
				} else {
					time.nEndHour = Integer.valueOf(end[0]);
					time.nEndMinute = Integer.valueOf(end[1]);
					time.nEndSecond = Integer.valueOf(end[2]);
				}
				time.serializeRecordType();
				table.stuTimeSect[i][j] = time;
			}
			
		}

		return table;

	}

	@Override
	public boolean Deserialize(byte[] data)
	{
		if (data == null || data.length < 32)
		{
			return false;
		}
		// Byte 12 of the header holds the return code; a non-zero value fails the parse before the
		// body is read.
		nRetCode = data[12];
		bOK = (data[12] == 0);
		if (!bOK)
		{
			return false;
		}

		int nJsonSize = data.length - 32;
		byte[] tmpBuffer = new byte[nJsonSize];
		System.arraycopy(data, 32, tmpBuffer, 0, data.length - 32);

		JSONObject jsonObject;
		try
		{
			String strJson = new String(tmpBuffer, "utf-8");
			jsonObject = new JSONObject(strJson);
			jsonObject = jsonObject.getJSONObject("params");
			Object tmp = jsonObject.get("table");
			RecordOption[] tables = null;
			// table is a single object for one channel or an array with one entry per channel; if
			// it is neither, tables stays null and the parse still succeeds.
			if (tmp instanceof JSONObject)
			{
				tables = new RecordOption[1];
				JSONObject jsonObj = (JSONObject) tmp;
				tables[0] = getTable(jsonObj);
			}
			else if (tmp instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) tmp;
				int channel = jsonArray.length();
				tables = new RecordOption[channel];

				for (int i = 0; i < channel; i++)
				{
					tables[i] = getTable(jsonArray.getJSONObject(i));
				}
				
			}
			
			record.tables = tables;
			
			

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return false;
		}

		value = record;
		return true;
	}
	
	@Override
	public byte[] Serialize()
	{
		return super.Serialize();
	}

}
