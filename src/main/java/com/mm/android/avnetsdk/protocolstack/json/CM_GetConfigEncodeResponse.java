/*
 * Parses the device's Encode config answer into mEncodeList, one Encode per table. Deserialize
 * reads the return code from byte 12 and, when it is zero, decodes the JSON after the 32-byte
 * header and takes params.table. JSONObjectToEncode fills the main, extra and snap format arrays,
 * and parseEncodeOption copies each format's audio and video fields.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取GetConfigEncode 命令响应的数据包 说明
 * 
 *
 */
public class CM_GetConfigEncodeResponse implements IPDU {
	public int mRetCode = 0;
	/**
	 * Raw list of Encode objects; it is never cleared, so each successful Deserialize appends to
	 * what earlier calls left.
	 */
	public List mEncodeList = new ArrayList();
	private Encode JSONObjectToEncode(JSONObject jsonObject) throws JSONException {
		Encode encode = new Encode();
		
				// Exactly the first three entries of MainFormat, ExtraFormat and SnapFormat are
				// read; further entries are ignored, and fewer than three throws, which makes
				// Deserialize return false.
				for (int i = 0; i < 3; i++) {
					encode.mainFormat[i] = new EncodeOption();

					JSONObject mainFormatObj = jsonObject.getJSONArray("MainFormat")
							.getJSONObject(i);
					parseEncodeOption(encode.mainFormat[i], mainFormatObj);
				}

				for (int i = 0; i < 3; i++) {
					encode.extraFormat[i] = new EncodeOption();

					JSONObject extraFormatObj = jsonObject.getJSONArray("ExtraFormat")
							.getJSONObject(i);
					parseEncodeOption(encode.extraFormat[i], extraFormatObj);
				}

				for (int i = 0; i < 3; i++) {
					encode.snapFormat[i] = new EncodeOption();

					JSONObject snapFormatObj = jsonObject.getJSONArray("SnapFormat")
							.getJSONObject(i);
					parseEncodeOption(encode.snapFormat[i], snapFormatObj);
				}
				
		return encode;
	}

	private void parseEncodeOption(EncodeOption encodeOption, JSONObject jsonObject)
			throws JSONException {

		// The two enable flags and the Audio and Video objects are required; every other field is
		// optional, with missing strings giving an empty string, missing numbers 0, and
		// CustomResolutionName and Profile null.
		encodeOption.AudioEnable = jsonObject.getBoolean("AudioEnable");
		encodeOption.VideoEnable = jsonObject.getBoolean("VideoEnable");

		JSONObject audioObject = jsonObject.getJSONObject("Audio");
		encodeOption.AudioCompression = audioObject.optString("Compression");
		encodeOption.AudioFrequency = audioObject.optInt("Frequency");
		encodeOption.AudioDepth = audioObject.optInt("Depth");
		encodeOption.AudioPacketPeriod = audioObject.optInt("PacketPeriod", 0);
		encodeOption.AudioMode = audioObject.optInt("Mode", 0);
		encodeOption.AudioPack = audioObject.optString("Pack");

		JSONObject videoObject = jsonObject.getJSONObject("Video");
		encodeOption.VideoCompression = videoObject.optString("Compression");
		encodeOption.VideoWidth = videoObject.optInt("Width");
		encodeOption.VideoHeight = videoObject.optInt("Height");
		encodeOption.VideoCustomResolutionName = videoObject.optString("CustomResolutionName", null);
		encodeOption.VideoBitRateControl = videoObject.optString("BitRateControl");
		encodeOption.VideoBitRate = videoObject.optInt("BitRate");
		encodeOption.VideoSize = videoObject.optInt("Size", 0);
		encodeOption.VideoFPS = videoObject.optInt("FPS");
		encodeOption.VideoGOP = videoObject.optInt("GOP");
		encodeOption.VideoQualityRange = videoObject.optInt("QualityRange", 0);
		encodeOption.VideoQuality = videoObject.optInt("Quality");
		encodeOption.VideoPack = videoObject.optString("Pack");
		encodeOption.VideoProfile = videoObject.optString("Profile", null);
	}

	@Override
	public boolean Deserialize(byte[] data) {
		// Signed byte: any non-zero code, such as 0x80 read as -128, skips parsing and returns
		// true with nothing added.
		mRetCode = data[12];
		try {
			JSONArray jsonArray = null;
			if (mRetCode == 0) {
				int nPacketLength = data.length - 32;
				String jstring = new String(data, 32,nPacketLength, "utf-8");
				JSONObject root = new JSONObject(jstring);
				JSONObject paramsObj = root.getJSONObject("params");
				// A single object yields one Encode, an array of four yields four in order, and
				// any other type adds nothing; if one table fails, the tables parsed before it
				// stay in the list.
				Object tmp = paramsObj.get("table");
				if(tmp instanceof JSONObject)
				{
					Encode encode = JSONObjectToEncode((JSONObject)tmp);
					mEncodeList.add(encode);
				}
				else if(tmp instanceof JSONArray)
				{
					jsonArray  = (JSONArray) tmp;
					int nTableSize = jsonArray.length();
					for (int i = 0; i < nTableSize; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Encode encode = JSONObjectToEncode(jsonObject);
						mEncodeList.add(encode);
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}

}
