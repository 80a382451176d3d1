/*
 * Decodes a device reply that carries motion-detection settings. Deserialize reads a return code
 * from byte 12. When that code is zero, it parses the JSON text after byte 32 into
 * mMotionDetect.tables. The MotionDetect value may be a single object or an array, and each entry
 * goes through getTable. getTable fills one MotionDetectOption, including its row bitmasks and its
 * event handler. Serialize produces nothing, so this type only decodes.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MD_GetMotionDetectResponseF5 implements IPDU
{
    private JSONHelper mJsonHelper = new JSONHelper();
    public int mRetCode = 0;
    public MotionDetect mMotionDetect = new MotionDetect();
    
	public MD_GetMotionDetectResponseF5()
	{
	}
	
	/**
	 * Builds one table from a JSON entry. A missing En, Level, Row or Col falls back to the
	 * default in the optInt call. A missing EventHandler throws JSONException, which Deserialize
	 * turns into a false result.
	 */
	private MotionDetectOption getTable(JSONObject json) throws JSONException
	{
		MotionDetectOption table = new MotionDetectOption();
		table.enable = json.optInt("En", 0) == 1;
		table.level = json.optInt("Level", 1);
		table.row = json.optInt("Row", 18);
		table.col = json.optInt("Col", 22);
		
		JSONArray region = json.optJSONArray("Region");
		int regionArraySize = region.length();
		table.region = new long[regionArraySize];
		for (int i = 0; i < regionArraySize; i++) 
		{
		    // 每行区域以二进制字符串表示
		    long v = Long.valueOf(region.getJSONObject(i).getString("En"), 2);
		    // Parsing in base 2 turns a row string such as "1011" into the value 11, so each row
		    // is kept as one bitmask.
		    table.region[i] = v;
        }
		
		JSONObject eventHandler = json.getJSONObject("EventHandler");
		EventHandler tableEventHandler = new EventHandler();
		mJsonHelper.deserializeF5EventHandler(eventHandler, tableEventHandler);
		table.eventHandler = tableEventHandler;
		
		return table;
	}
	
	@Override
	public boolean Deserialize(byte[] data)
	{
		if (data == null || data.length <= 12)
		{
			return false;
		}
		// The byte is sign-extended, so codes above 127 become negative; only zero leads to
		// parsing.
		mRetCode = data[12];
		if (mRetCode == 0 && data.length >= 32)
		{
			int length = data.length;
			// The JSON starts at offset 32. An exactly 32-byte reply gives an empty string, which
			// JSONObject rejects, so the method returns false.
			byte[] jsonbuf = new byte[length-32];
			System.arraycopy(data, 32, jsonbuf, 0, length-32);
			
			try 
			{
				String jsonStr = new String(jsonbuf, "utf-8");
				JSONObject json = new JSONObject(jsonStr);
				MotionDetectOption[] tables = null;
				Object md = json.get("MotionDetect");
				
				if (md instanceof JSONArray)
				{
					int tableCount = ((JSONArray)md).length();
					tables = new MotionDetectOption[tableCount];
					for (int i = 0; i < tableCount; i++) 
					{
						JSONObject jsonTable = ((JSONArray)md).getJSONObject(i);
						MotionDetectOption table = getTable(jsonTable);
						tables[i] = table;
					}
				}
				else if (md instanceof JSONObject)
				{
					tables = new MotionDetectOption[1];
					JSONObject jsontable = (JSONObject)md;
					MotionDetectOption table = getTable(jsontable);
					tables[0] = table;
				}
				
				// If MotionDetect is neither an object nor an array, tables stays null and the
				// call still reports success.
				mMotionDetect.tables = tables;
				return true;
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public byte[] Serialize() 
	{
		return null;
	}

}
