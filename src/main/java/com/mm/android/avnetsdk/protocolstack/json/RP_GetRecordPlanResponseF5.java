/*
 * Decodes a device reply that holds recording plans. Deserialize checks the return code at byte 12
 * and decodes the UTF-8 JSON after byte 32. It reads Record, which may be one object or an array,
 * into an array of RecordOption stored in record.tables. parseJSON fills each RecordOption with
 * the pre-record value, the redundancy flag, the stream and a two-level TimeSection array. Each
 * TimeSection string is split into an enable flag and begin and end times. bOK marks that a zero
 * return code was seen and parsing began.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import android.util.Log;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RP_GetRecordPlanResponseF5 implements IPDU
{
	public int mRetCode = 0;
	public Record record = null;
	public boolean bOK = false;
	
	public RP_GetRecordPlanResponseF5()
	{
	}
	/**
	 * PreRec, RedundancyEn, Stream and TimeSection are mandatory keys. getInt and getJSONArray
	 * throw JSONException when one is absent, and Deserialize then returns false.
	 */
	private void parseJSON(RecordOption stuRecord, JSONObject singleCh) throws JSONException
	{
	    stuRecord.preRecord = singleCh.getInt("PreRec");
	    stuRecord.redundancy = singleCh.getInt("RedundancyEn") == 1;
	    stuRecord.stream = singleCh.getInt("Stream");
	    
	    JSONArray TimeSection = singleCh.getJSONArray("TimeSection");
	    // idx and m index the outer and inner JSON arrays and serve directly as positions in
	    // stuTimeSect, which RecordOption must already have allocated large enough.
	    for (int idx = 0; idx < TimeSection.length(); idx++)
	    {
	        JSONArray jsonTmpArray = TimeSection.getJSONArray(idx);
	        for (int m =0; m < jsonTmpArray.length(); m++)
	        {
	            String TimeSections = (String)jsonTmpArray.get(m);//天后那里有空位
	            
	            // Each entry is expected as "E HH:MM:SS-HH:MM:SS". For example, "1
	            // 08:00:00-18:30:00" gives enable 1, begin 8:0:0 and end 18:30:0, and a string in
	            // any other shape throws and fails the whole reply.
	            String[] TimeSectionsElements = TimeSections.split(" ");
	            TimeSection stuTimeSection = new TimeSection();
	            stuTimeSection.nEnable = Integer.valueOf(TimeSectionsElements[0]);
	            String[] TimePeriod = TimeSectionsElements[1].split("-");
	            String[] TimeBegin = TimePeriod[0].split(":");
	            String[] TimeEnd = TimePeriod[1].split(":");
	            stuTimeSection.nBeginHour = Integer.valueOf(TimeBegin[0]);
	            stuTimeSection.nBeginMinute = Integer.valueOf(TimeBegin[1]);
	            stuTimeSection.nBeginSecond = Integer.valueOf(TimeBegin[2]);
	            
	            // An end hour past 23, such as in 24:00:00, is clamped to 23:59:59 so stored times
	            // stay within one day.
	            if(Integer.valueOf(TimeEnd[0])>23)
                {
	            stuTimeSection.nEndHour = 23;
	            stuTimeSection.nEndMinute = 59;
                    stuTimeSection.nEndSecond = 59;
                }
                else
                {
                    stuTimeSection.nEndHour = Integer.valueOf(TimeEnd[0]);
                    stuTimeSection.nEndMinute = Integer.valueOf(TimeEnd[1]);
                    stuTimeSection.nEndSecond = Integer.valueOf(TimeEnd[2]);
                }
	            stuTimeSection.serializeRecordTypeToBinary();
	            stuRecord.stuTimeSect[idx][m] = stuTimeSection;
	        }
	    }
	}
	@Override
	public boolean Deserialize(byte[] data)
	{
		if (data == null || data.length <= 12)
		{
			return false;
		}
		mRetCode = data[12];
		// A non-zero code returns true with record still null and bOK false. Callers must
		// therefore check mRetCode or bOK, not just the return value.
		if (mRetCode == 0)
		{
			if (data.length < 32)
			{
				return false;
			}
			bOK = true;
			record = new Record();

			int len = data.length;
			int jsonLen = len - 32;

			try
			{
				// Decoding straight from the offset avoids copying the payload. jsonLen is zero
				// for a 32-byte reply, which makes JSONObject throw.
				String tmpStr = new String(data, 32, jsonLen, "utf-8");
				JSONObject j = new JSONObject(tmpStr);

				RecordOption[] plans = null;
				
				// 解析 Record 字段，可能为单个对象或数组
				Object record = j.get("Record");
				
				if (record instanceof JSONObject) 
				{
				    plans = new RecordOption[1];
		            RecordOption stuRecord = new RecordOption();
		            parseJSON(stuRecord,(JSONObject)record);
		            plans[0] = stuRecord;
				}
				else if (record instanceof JSONArray)
				{
	                JSONArray Record = (JSONArray)record;
	                int nRecordNumType = Record.length();
	                plans = new RecordOption[nRecordNumType];
	                
	                for(int i =0; i <nRecordNumType; i++)
	                {
	                    JSONObject singleCh = Record.getJSONObject(i);

	                    RecordOption stuRecord = new RecordOption();
	                    parseJSON(stuRecord,singleCh);
	                    plans[i] = stuRecord;
	                }
				}
                
                // Logs the entire JSON payload at debug level on every successful parse.
                Log.d("RP_GetRecordPlanResponseF5", j.toString());
                
				// The "this." is required because the local variable record declared above shadows
				// the field.
				this.record.tables = plans;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	@Override
	public byte[] Serialize()
	{
		return null;
	}
}
