/*
 * Converts encoding settings between three forms: the Encode entity with its mainFormat,
 * extraFormat and snapFormat EncodeOption arrays, the packed ClassEncodeOption record, and JSON.
 * binaryToEncode and encodeToBinary map codec and profile names to their positions in three static
 * name tables, so table order is the numeric code and must not change. encodeToF5Json writes
 * values into an existing JSON tree in place, while encodeToJSONObject builds a new tree. The
 * packed record holds one main and one extra stream, so only index 0 of those arrays passes
 * through it.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeOption;
import com.mm.android.avnetsdk.utilty.ResolutionTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeManagerParser {
	
	/**
	 * The index in each table is the numeric code stored in ClassEncodeOption. When reading, codes
	 * past the end are clamped to the last name.
	 */
	private static String[] AudioCompression = {"G.711A", "PCM", "G.711Mu", "AMR", "AAC",};
	private static String[] VideoCompression = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263", "MJPG", "FCC-MPEG4", "H.264",};
	private static String[] H264Profile = {"Baseline", "Main", "Extended", "High"};
	
	/**
	 * Updates an Encode tree that must already contain MainFormat, ExtraFormat and SnapFormat
	 * arrays. Keys not set here, such as audio compression, keep their existing values. With
	 * RootCount 1, only element 0 of each array is written.
	 */
	public static void encodeToF5Json(Encode encodeConfig, JSONObject jsonToAppend)throws JSONException{
		
		JSONObject encodeObj = jsonToAppend.getJSONObject("Encode");
		int RootCount = 1;
		for (int i = 0; i < RootCount; i++) {
			parseEncodeF5(encodeConfig.mainFormat[i], encodeObj.getJSONArray("MainFormat").getJSONObject(i));
			parseEncodeF5(encodeConfig.extraFormat[i], encodeObj.getJSONArray("ExtraFormat").getJSONObject(i));
			if ( i < 3 ) {
				parseEncodeF5(encodeConfig.snapFormat[i], encodeObj.getJSONArray("SnapFormat").getJSONObject(i));
			}
		}
	}
	
	/**
	 * Overwrites the enable flags as 1/0 integers and the video fields in the object passed in.
	 */
	private static void parseEncodeF5(EncodeOption encodeOption, JSONObject encodeParam)throws JSONException{

		encodeParam.put("AudioEn",encodeOption.AudioEnable?1:0);
		encodeParam.put("VideoEn",encodeOption.VideoEnable?1:0);
		
		JSONObject VideoParam = encodeParam.getJSONObject("Video");
		VideoParam.put("Compression", encodeOption.VideoCompression);
		VideoParam.put("Width", encodeOption.VideoWidth);
		VideoParam.put("Height", encodeOption.VideoHeight);
		VideoParam.put("FPS", encodeOption.VideoFPS);
		VideoParam.put("BitRateControl", encodeOption.VideoBitRateControl);
		VideoParam.put("Quality", encodeOption.VideoQuality);
		VideoParam.put("BitRate", encodeOption.VideoBitRate);
		// GOP must already be present, or getInt throws. A value of 255 is kept; any other value
		// is recomputed from the new FPS, so FPS 25 gives GOP 50.
		int gop = VideoParam.getInt("GOP");
		//IFrameInterval规则: GOP = Frame * 2 unless GOP == 0xFF
		if ( gop != 255 ) 
		{
			VideoParam.put("GOP", encodeOption.VideoFPS*2);	
		}
	}
		
	/**
	 * Builds an Encode from the packed fields, setting only mainFormat[0] and extraFormat[0].
	 * vCount is passed to ResolutionTransform along with each image size code to get width and
	 * height.
	 */
	public static Encode binaryToEncode(ClassEncodeOption encodeOptionData, int vCount){
		
		Encode encodeConfig = new Encode();
		
		//mainFormat 
		encodeConfig.mainFormat[0] = new EncodeOption();
		encodeConfig.mainFormat[0].AudioEnable = (encodeOptionData.mainAudioEnable == 1);
		encodeConfig.mainFormat[0].VideoEnable = (encodeOptionData.mainVideoEnable == 1);
		
		// A negative code falls back to the first name, and a code past the table falls back to
		// the last: code 9 gives AAC.
		if ( encodeOptionData.mainAudioCompression >= 0 ) {
			encodeConfig.mainFormat[0].AudioCompression = AudioCompression[ (encodeOptionData.mainAudioCompression >= AudioCompression.length) ? (AudioCompression.length - 1) : encodeOptionData.mainAudioCompression];
		} else {
			encodeConfig.mainFormat[0].AudioCompression = AudioCompression[0];
		}
		
		if ( encodeOptionData.mainEncodeMode >= 0 ) {
			encodeConfig.mainFormat[0].VideoCompression = VideoCompression[ (encodeOptionData.mainEncodeMode >= VideoCompression.length) ? (VideoCompression.length - 1) : encodeOptionData.mainEncodeMode];
		} else {
			// A negative mode defaults to index 7, H.264, the last table entry.
			encodeConfig.mainFormat[0].VideoCompression = VideoCompression[7];
		}
		
		int[] width_height = ResolutionTransform.GetWidthHeight(encodeOptionData.mainImageSize, vCount);
		encodeConfig.mainFormat[0].VideoWidth = width_height[0];
		encodeConfig.mainFormat[0].VideoHeight = width_height[1];
		
		// Code 0 means CBR; every other value is read as VBR.
		encodeConfig.mainFormat[0].VideoBitRateControl = (encodeOptionData.mainBitRateControl== 0)?"CBR":"VBR";
		encodeConfig.mainFormat[0].VideoBitRate = encodeOptionData.mainusBitRate;
		encodeConfig.mainFormat[0].VideoFPS = encodeOptionData.mainFrames;
		
		//IFrameInterval规则: GOP = Frame * 2 unless IFrameInterval == 0xFF
		if ( encodeOptionData.mainIFrameInterval != 255 ) 
		{
			encodeConfig.mainFormat[0].VideoGOP = encodeOptionData.mainFrames * 2;	
		}
		else
		{
			encodeConfig.mainFormat[0].VideoGOP = encodeOptionData.mainIFrameInterval;
		}
		
		encodeConfig.mainFormat[0].VideoQuality = encodeOptionData.mainImgQlty;
		
		// A negative profile code leaves VideoProfile unset.
		if (encodeOptionData.mainProfile >= 0 )
		{
			encodeConfig.mainFormat[0].VideoProfile = H264Profile[  ( encodeOptionData.mainProfile >= H264Profile.length) ? (H264Profile.length - 1) : encodeOptionData.mainProfile  ];
		}
		
		//extraFormat
		encodeConfig.extraFormat[0] = new EncodeOption();
		encodeConfig.extraFormat[0].AudioEnable = (encodeOptionData.AudioEnable == 1);
		encodeConfig.extraFormat[0].VideoEnable = (encodeOptionData.VideoEnable == 1);

		
		// A code of 0 takes the else branch, which also picks index 0, so the outcome matches the
		// main-stream mapping.
		if ( encodeOptionData.AudioCompression > 0 ) 
		{
			encodeConfig.extraFormat[0].AudioCompression = AudioCompression[ (encodeOptionData.AudioCompression >= AudioCompression.length) ? (AudioCompression.length - 1) : encodeOptionData.AudioCompression  ];
		} 
		else 
		{
			encodeConfig.extraFormat[0].AudioCompression = AudioCompression[0];
		}
		
		if ( encodeOptionData.EncodeMode >= 0  ) {
			encodeConfig.extraFormat[0].VideoCompression = VideoCompression[ (encodeOptionData.EncodeMode >= VideoCompression.length) ? (VideoCompression.length - 1) : encodeOptionData.EncodeMode];
		} else {
			encodeConfig.extraFormat[0].VideoCompression = VideoCompression[7];
		}
		
		width_height = ResolutionTransform.GetWidthHeight(encodeOptionData.ImageSize, vCount);
		encodeConfig.extraFormat[0].VideoWidth = width_height[0];
		encodeConfig.extraFormat[0].VideoHeight = width_height[1];
		
		encodeConfig.extraFormat[0].VideoBitRateControl = (encodeOptionData.BitRateControl== 0)?"CBR":"VBR";
		encodeConfig.extraFormat[0].VideoBitRate = encodeOptionData.usBitRate;
		encodeConfig.extraFormat[0].VideoFPS = encodeOptionData.Frames;
		
		//IFrameInterval规则: GOP = Frame * 2 unless IFrameInterval == 0xFF
		if ( encodeOptionData.IFrameInterval != 255 ) 
		{
			encodeConfig.extraFormat[0].VideoGOP = encodeOptionData.Frames * 2;	
		}
		else 
		{
			encodeConfig.extraFormat[0].VideoGOP = encodeOptionData.IFrameInterval;
		}
		
		encodeConfig.extraFormat[0].VideoQuality = encodeOptionData.ImgQlty;
		
		if (encodeOptionData.Profile >=0 )
		{
			encodeConfig.extraFormat[0].VideoProfile = H264Profile[ (encodeOptionData.Profile >= H264Profile.length) ? (H264Profile.length - 1) : encodeOptionData.Profile  ];
		}
		
		return encodeConfig;
	}
	
	/**
	 * Converts each record in order using the same vCount; an empty array gives an empty list.
	 */
	public static List binaryToEncodeList(ClassEncodeOption[] encodeOptionDatas, int vCount) {
		
		List<Encode> encodeConfigList = new ArrayList<Encode>();
		for (ClassEncodeOption encodeOptionData : encodeOptionDatas)
		{
			encodeConfigList.add(binaryToEncode(encodeOptionData, vCount));
		}
		
		return encodeConfigList;
	}
	
	/**
	 * Packs mainFormat[0] and extraFormat[0] into one record, and both must be non-null. A codec
	 * or profile name not found in its table leaves that field unassigned.
	 */
	public static ClassEncodeOption encodeToBinary(Encode encodeConfig)
	{
		ClassEncodeOption encodeOptionData = new ClassEncodeOption();
		
		for (int i = 0; i < AudioCompression.length; i++) 
		{
			if (AudioCompression[i].equals(encodeConfig.extraFormat[0].AudioCompression))
			{
				encodeOptionData.AudioCompression = (byte) i;
				break;
			}
		}
		encodeOptionData.AudioEnable = (byte) (encodeConfig.extraFormat[0].AudioEnable?1:0);
		// Only the exact string CBR maps to 0; any other value, including null, maps to 1.
		encodeOptionData.BitRateControl = (byte) ("CBR".equals(encodeConfig.extraFormat[0].VideoBitRateControl) ? 0 : 1);
		for (int i = 0; i < VideoCompression.length; i++) 
		{
			if (VideoCompression[i].equals(encodeConfig.extraFormat[0].VideoCompression))
			{
				encodeOptionData.EncodeMode = (byte) i;
				break;
			}
		}
		// The byte cast keeps the low 8 bits, so an FPS of 300 would be stored as 44.
		encodeOptionData.Frames = (byte) encodeConfig.extraFormat[0].VideoFPS;
		// VideoGOP is stored unchanged. On the way back, binaryToEncode keeps it only if it equals
		// 255 and otherwise rebuilds it as Frames * 2.
		encodeOptionData.IFrameInterval = encodeConfig.extraFormat[0].VideoGOP;
		// ResolutionTransform turns width and height back into a size code; no vCount is used in
		// this direction.
		encodeOptionData.ImageSize = (byte) ResolutionTransform.getImageSize(encodeConfig.extraFormat[0].VideoWidth, encodeConfig.extraFormat[0].VideoHeight);
		encodeOptionData.ImgQlty = (byte) encodeConfig.extraFormat[0].VideoQuality;
		if (encodeConfig.extraFormat[0].VideoProfile != null)
		{
			for (int i = 0; i < H264Profile.length; i++) 
			{
				if (H264Profile[i].equals(encodeConfig.extraFormat[0].VideoProfile))
				{
					encodeOptionData.Profile = (byte) i;
					break;
				}
			}
		} 
		else 
		{
			// A missing profile name is stored as code 0, the Baseline position.
			encodeOptionData.Profile = (byte) 0x00;
		}
		
		encodeOptionData.usBitRate = encodeConfig.extraFormat[0].VideoBitRate;
		encodeOptionData.VideoEnable = (byte) (encodeConfig.extraFormat[0].VideoEnable?1:0);
		
		// The main stream is packed with the same rules into the main-prefixed fields.
		for (int i = 0; i < AudioCompression.length; i++) 
		{
			if (AudioCompression[i].equals(encodeConfig.mainFormat[0].AudioCompression))
			{
				encodeOptionData.mainAudioCompression = (byte) i;
				break;
			}
		}
		encodeOptionData.mainAudioEnable = (byte) (encodeConfig.mainFormat[0].AudioEnable?1:0);
		encodeOptionData.mainBitRateControl = (byte) ("CBR".equals(encodeConfig.mainFormat[0].VideoBitRateControl) ? 0 : 1);
		for (int i = 0; i < VideoCompression.length; i++) 
		{
			if (VideoCompression[i].equals(encodeConfig.mainFormat[0].VideoCompression))
			{
				encodeOptionData.mainEncodeMode = (byte) i;
				break;
			}
		}
		encodeOptionData.mainFrames = (byte) encodeConfig.mainFormat[0].VideoFPS;
		encodeOptionData.mainIFrameInterval = encodeConfig.mainFormat[0].VideoGOP;
		encodeOptionData.mainImageSize = (byte) ResolutionTransform.getImageSize(encodeConfig.mainFormat[0].VideoWidth, encodeConfig.mainFormat[0].VideoHeight);
		encodeOptionData.mainImgQlty = (byte) encodeConfig.mainFormat[0].VideoQuality;
		if (encodeConfig.mainFormat[0].VideoProfile != null)
		{
			for (int i = 0; i < H264Profile.length; i++) 
			{
				if (H264Profile[i].equals(encodeConfig.mainFormat[0].VideoProfile))
				{
					encodeOptionData.mainProfile = (byte) i;
					break;
				}
			}
		}
		else 
		{
			encodeOptionData.mainProfile = (byte) 0x00;	
		}
		
		encodeOptionData.mainusBitRate = encodeConfig.mainFormat[0].VideoBitRate;
		encodeOptionData.mainVideoEnable = (byte) (encodeConfig.mainFormat[0].VideoEnable?1:0);
		
		return	encodeOptionData;
	}
	
	/**
	 * Serializes each Encode in list order. The untyped list must contain only Encode objects, or
	 * the cast throws ClassCastException.
	 */
	public static JSONArray encodeToJSONArray(List encodeConfigList)
	throws JSONException
	{
		JSONArray JSONEncodeConfig = new JSONArray();
		Iterator it = encodeConfigList.iterator();
		while(it.hasNext())
		{
			Encode encodeConfig = (Encode)it.next();
			JSONEncodeConfig.put(encodeToJSONObject(encodeConfig));
		}
		return JSONEncodeConfig;
	}
	
	/**
	 * Writes three entries for each of the three arrays. Each of the nine EncodeOption slots is
	 * dereferenced, so a null slot throws NullPointerException.
	 */
	public static JSONObject encodeToJSONObject(Encode encodeConfig)
	throws JSONException
	{
		JSONObject encodeJSON = new JSONObject();
		JSONArray mainFormat = new JSONArray();
		JSONArray extraFormat = new JSONArray();
		JSONArray snapFormat = new JSONArray();
		
		for(int i=0; i<3; i++)
		{
			JSONObject json = new JSONObject();
			insertEncodeOption(json, encodeConfig.mainFormat[i]);
			mainFormat.put(i, json);
		}
		for(int i=0; i<3; i++)
		{
			JSONObject json = new JSONObject();
			insertEncodeOption(json, encodeConfig.extraFormat[i]);
			extraFormat.put(i, json);
		}
		for(int i=0; i<3; i++)
		{
			JSONObject json = new JSONObject();
			insertEncodeOption(json, encodeConfig.snapFormat[i]);
			snapFormat.put(i, json);
		}
		
		encodeJSON.put("MainFormat", mainFormat);
		encodeJSON.put("ExtraFormat", extraFormat);
		encodeJSON.put("SnapFormat", snapFormat);
		
		return encodeJSON;
	}
	
	private static void insertEncodeOption(JSONObject encodeJSON, EncodeOption encodeOption)
	throws JSONException
	{
		// Booleans are written here as JSON true/false, not as the 1/0 integers used by
		// encodeToF5Json.
		encodeJSON.put("AudioEnable", encodeOption.AudioEnable);
		encodeJSON.put("VideoEnable", encodeOption.VideoEnable);
		
		JSONObject JSONAudio = new JSONObject();
		JSONAudio.put("Compression", encodeOption.AudioCompression);
		JSONAudio.put("Frequency", encodeOption.AudioFrequency);
		JSONAudio.put("Depth", encodeOption.AudioDepth);
		JSONAudio.put("PacketPeriod", encodeOption.AudioPacketPeriod);
		JSONAudio.put("Mode", encodeOption.AudioMode);
		JSONAudio.put("Pack", encodeOption.AudioPack);
		
		encodeJSON.put("Audio", JSONAudio);
			
		JSONObject JSONVideo = new JSONObject();
		JSONVideo.put("Compression", encodeOption.VideoCompression);
		JSONVideo.put("Width", encodeOption.VideoWidth);
		JSONVideo.put("Height", encodeOption.VideoHeight);
		JSONVideo.put("CustomResolutionName",encodeOption.VideoCustomResolutionName);
		JSONVideo.put("BitRateControl", encodeOption.VideoBitRateControl);
		JSONVideo.put("BitRate", encodeOption.VideoBitRate);
		JSONVideo.put("Size", encodeOption.VideoSize);
		JSONVideo.put("FPS", encodeOption.VideoFPS);
		//IFrameInterval规则: GOP = Frame * 2 unless GOP == 0xFF
		if ( encodeOption.VideoGOP != 255 ) 
		{
			JSONVideo.put("GOP", encodeOption.VideoFPS*2);	
		}
		
		JSONVideo.put("QualityRange", encodeOption.VideoQualityRange);
		JSONVideo.put("Quality", encodeOption.VideoQuality);
		JSONVideo.put("Pack", encodeOption.VideoPack);
		// org.json's put with a null value drops the key, so a null profile or custom resolution
		// name produces no entry.
		JSONVideo.put("Profile", encodeOption.VideoProfile);
		
		encodeJSON.put("Video", JSONVideo);
	}
}
