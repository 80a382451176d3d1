/*
 * Parses a device reply that lists encoding capabilities. Deserialize reads a status byte from the
 * raw packet and, when it is zero, decodes the UTF-8 JSON that starts at byte 32. The "caps" value
 * under "params" may be a single object or an array. JSONObjectToEncodeCap turns each object into
 * one EncodeCapabilities, which holds three main-stream and one extra-stream EncodeCapOption
 * filled by parseEncodeCapabilities. Results pile up in mCapabilities, so a second Deserialize on
 * the same instance adds to the earlier entries. Serialize returns null, so the type is used only
 * for decoding.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM_GetConfigCapsResponse implements IPDU {

	/**
	 * Status taken from byte 12 of the packet. Only 0 leads to JSON parsing; any other value
	 * leaves mCapabilities empty, and Deserialize still returns true.
	 */
	public int mRetCode = 0;
	/**
	 * Raw list of EncodeCapabilities, one per caps object, kept in the order the objects appear in
	 * the reply.
	 */
	public List mCapabilities = new ArrayList();
	
	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		// The byte is sign-extended, so 0xFF becomes -1 rather than 255; either way it is non-zero
		// and parsing is skipped.
		mRetCode = data[12];
		if(mRetCode == 0)
		{
			try {
				// A packet shorter than 32 bytes gives a negative length, which throws and ends in
				// false through the catch below.
				String capsStr = new String(data, 32, data.length - 32, "utf-8");
				JSONObject obj = new JSONObject(capsStr);
				JSONObject params = obj.getJSONObject("params");
				// A missing caps key throws and returns false. A value that is neither object nor
				// array adds nothing and still returns true.
				Object temp = params.get("caps");
				if(temp instanceof JSONObject)
				{
					JSONObject caps = (JSONObject)temp;
					EncodeCapabilities encodeCaps = JSONObjectToEncodeCap(caps);
					mCapabilities.add(encodeCaps);
				}
				else if(temp instanceof JSONArray)
				{
					JSONArray caps = (JSONArray)temp;
					int count = caps.length();
					for(int i=0; i<count; i++)
					{
						JSONObject cap = caps.getJSONObject(i);
						EncodeCapabilities encodeCaps = JSONObjectToEncodeCap(cap);
						mCapabilities.add(encodeCaps);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
		}
		
		try {
			return true;	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads exactly three MainFormat entries and one ExtraFormat entry. Fewer elements in either
	 * array make getJSONObject throw, and extra elements are ignored.
	 */
	private EncodeCapabilities JSONObjectToEncodeCap(JSONObject caps) throws JSONException
	{
		EncodeCapabilities encodeCaps = new EncodeCapabilities();
		for(int i=0; i<3; i++)
		{
			encodeCaps.mainFormat[i] = new EncodeCapOption();
			JSONArray encodeCapTemp = caps.getJSONArray("MainFormat");
			JSONObject encodeCap = encodeCapTemp.getJSONObject(i);
			parseEncodeCapabilities(encodeCaps.mainFormat[i], encodeCap);
		}
		for(int i=0; i<1; i++)
		{
			encodeCaps.extraFormat[i] = new EncodeCapOption();
			JSONArray encodeCapTemp = caps.getJSONArray("ExtraFormat");
			JSONObject encodeCap2 = encodeCapTemp.getJSONObject(i);
			parseEncodeCapabilities(encodeCaps.extraFormat[i], encodeCap2);
		}
		return encodeCaps;
	}
	
	/**
	 * Audio is optional, and an absent or JSON-null value skips it. Video, with its
	 * CompressionTypes, ResolutionTypes, BitRateOptions and FPSMax, is required, and a missing one
	 * throws up to Deserialize. Optional numbers default to 0, and Channle defaults to null.
	 */
	private void parseEncodeCapabilities(EncodeCapOption encodeCapOption, JSONObject encodeCapabilities) throws JSONException
	{
		if(!encodeCapabilities.isNull("Audio"))
		{
			JSONObject AudioCompressionTypesObject = encodeCapabilities.getJSONObject("Audio");
			JSONArray compressionTypes = AudioCompressionTypesObject.getJSONArray("CompressionTypes");
			int size = compressionTypes.length();
			for(int i=0; i<size; i++)
			{
				encodeCapOption.AudioCompressionTypes.add(compressionTypes.getString(i));
			}
			encodeCapOption.AudioMaxBufferTime = AudioCompressionTypesObject.optInt("MaxBufferTime", 0);
		}
		JSONObject VideoCompressionTypesObject = encodeCapabilities.getJSONObject("Video");
		JSONArray videoCompressionTypes = VideoCompressionTypesObject.getJSONArray("CompressionTypes");
		int count = videoCompressionTypes.length();
		for(int i=0; i<count; i++)
		{
			encodeCapOption.VideoCompressionTypes.add(videoCompressionTypes.getString(i));
		}
		JSONArray resolutionTypes = VideoCompressionTypesObject.getJSONArray("ResolutionTypes");
		count = resolutionTypes.length();
		for(int i=0; i<count; i++)
		{
			String resolution = (String)resolutionTypes.getString(i);
			// Any resolution name containing 5_1M is replaced by one fixed label, so a plain
			// "5_1M" becomes "5_1M(2560*1920)".
			if(resolution.contains("5_1M"))
			{
				resolution = "5_1M(2560*1920)";
			}
			encodeCapOption.VideoResolutionTypes.add(resolution);
		}
		// BitRateOptions is read as a pair, minimum then maximum: [56, 8192] gives BitRateMin 56
		// and BitRateMax 8192.
		JSONArray birateOptions = VideoCompressionTypesObject.getJSONArray("BitRateOptions");
		encodeCapOption.BitRateMin = birateOptions.getInt(0);
		encodeCapOption.BitRateMax = birateOptions.getInt(1);
		encodeCapOption.FPSMax = VideoCompressionTypesObject.getInt("FPSMax");
		encodeCapOption.MaxBufferTime = VideoCompressionTypesObject.optInt("MaxBufferTime", 0);
		encodeCapOption.MaxROICount = VideoCompressionTypesObject.optInt("MaxROICount", 0);
		encodeCapOption.Channle = VideoCompressionTypesObject.optString("Channle", null);
		// With no H264Profile entry, the option defaults to the two profiles Baseline and Main.
		if(VideoCompressionTypesObject.isNull("H264Profile"))
		{
			encodeCapOption.H264Profile.add("Baseline");
			encodeCapOption.H264Profile.add("Main");
		}
		else
		{
			JSONArray profileArray = VideoCompressionTypesObject.getJSONArray("H264Profile");
			int profileArraySize = profileArray.length();
			for(int i=0; i<profileArraySize; i++)
			{
				encodeCapOption.H264Profile.add(profileArray.getString(i));
			}	
		}
	}

}
