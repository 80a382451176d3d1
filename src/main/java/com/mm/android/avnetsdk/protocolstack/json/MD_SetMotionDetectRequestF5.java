/*
 * Encodes a request that writes one channel's motion-detection settings to a device. The
 * constructor stores the option together with the channel and alarm-output counts. Serialize turns
 * them into {"MotionDetect":{...}} JSON and places the bytes in the inherited m_buffer. It then
 * returns whatever NewConfigSetRequest.Serialize produces, and Deserialize defers entirely to the
 * parent.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MD_SetMotionDetectRequestF5 extends NewConfigSetRequest
{
	private int mChannelId = -1;
	private MotionDetectOption mMotionDetectOption = null;
	private JSONHelper mJsonHelper = new JSONHelper();
	private int mChannelSize = 0;
	private int mAlarmOutSize = 0;

	public MD_SetMotionDetectRequestF5(MotionDetectOption md, int mChannelSize, int mAlarmOutSize, int channelId)
	{
		this.mMotionDetectOption = md;
		this.mChannelSize = mChannelSize;
		this.mAlarmOutSize = mAlarmOutSize;
		this.mChannelId = channelId;
	}

	@Override
	public boolean Deserialize(byte[] buffer) 
	{
		return super.Deserialize(buffer);
	}

	@Override
	public byte[] Serialize()
	{
		JSONObject jsonMD = new JSONObject();
		try 
		{
			JSONObject md = new JSONObject();
			// 该处的 channel 通道为json 通道，从 1 开始
			md.put("Chn", mChannelId + 1);
			md.put("En", mMotionDetectOption.enable ? 1 : 0);
			md.put("Level", mMotionDetectOption.level);
			md.put("Row", mMotionDetectOption.row);
			md.put("Col", mMotionDetectOption.col);

			JSONArray jsonRegionArray = new JSONArray();
			for (int i = 0; i < mMotionDetectOption.region.length; i++) 
			{
			    JSONObject jsoni = new JSONObject();
			    // Long.toBinaryString drops leading zeros, so 11 becomes "1011". This is the same
			    // form the response class reads back with base-2 parsing.
			    String rowRegion = Long.toBinaryString(mMotionDetectOption.region[i]);
			    jsoni.put("En", rowRegion);
			    jsonRegionArray.put(jsoni);
            }
			
			md.put("Region", jsonRegionArray);
			JSONObject obj = new JSONObject();
			// The channel and alarm-output counts are used only here, passed on to the helper that
			// writes the event handler.
			mJsonHelper.serializeF5EventHandler(obj, mMotionDetectOption.eventHandler, mChannelSize, mAlarmOutSize);
			md.put("EventHandler", obj);
			jsonMD.put("MotionDetect", md);
			// getBytes uses the platform default charset. If a put throws, m_buffer keeps its
			// previous contents and the parent still serializes it.
			m_buffer = jsonMD.toString().getBytes();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return super.Serialize();
	}

}
