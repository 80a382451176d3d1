/*
 * Parses the reply to an F5 configuration get: the return code sits in header byte 12, and the
 * body after the 32-byte header is kept raw in m_buffer. On a zero code the body is read as JSON.
 * Under "Encode" it fills up to three main, extra and snapshot formats of a fresh Encode through
 * parse. A nonzero code or malformed JSON returns false. Serialize has no output because this type
 * is only read.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeOption;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to an F5 get: the return code at [12] and the JSON body as it came; for "Encode" the
 * channel's formats ({"Encode":{"MainFormat":[...],"ExtraFormat":[...],"SnapFormat":[...]}}).
 */
public class NewConfigGetResponse implements IPDU {

	public int mRetCode = 0;
	public Encode mEncode = null;
	public byte[] m_buffer = null;

	@Override
	public boolean Deserialize(byte[] data) {
		mRetCode = data[12];
		// Assumes the data holds at least the 32-byte header. The body is copied before the code
		// is checked, so m_buffer can be read even when the device refused.
		m_buffer = new byte[data.length - 32];
		System.arraycopy(data, 32, m_buffer, 0, m_buffer.length);
		if (mRetCode != 0) {
			return false;
		}
		mEncode = new Encode();
		try {
			JSONObject encode = new JSONObject(new String(m_buffer, StandardCharsets.UTF_8)).optJSONObject("Encode");
			// A reply without an "Encode" object still succeeds, leaving mEncode with its default,
			// empty options.
			if (encode == null) {
				return true;
			}
			String[] names = {"MainFormat", "ExtraFormat", "SnapFormat"};
			EncodeOption[][] formats = {mEncode.mainFormat, mEncode.extraFormat, mEncode.snapFormat};
			for (int f = 0; f < names.length; f++) {
				// Stops at three entries because Encode has three slots a kind; a MainFormat of 5
				// entries fills only slots 0 to 2. A missing array key throws and ends in false.
				for (int i = 0; i < 3 && i < encode.getJSONArray(names[f]).length(); i++) {
					parse(formats[f][i], encode.getJSONArray(names[f]).getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			// Formats parsed before the failure stay in mEncode.
			return false;
		}
		return true;
	}

	private static void parse(EncodeOption option, JSONObject format) throws JSONException {
		option.AudioEnable = format.optInt("AudioEn") == 1;
		option.VideoEnable = format.optInt("VideoEn") == 1;
		// "Video" is required and its absence throws, while the other keys fall back to 0 or an
		// empty string.
		JSONObject video = format.getJSONObject("Video");
		option.VideoCompression = video.optString("Compression");
		option.VideoWidth = video.optInt("Width");
		option.VideoHeight = video.optInt("Height");
		option.VideoFPS = video.optInt("FPS");
		option.VideoBitRateControl = video.optString("BitRateControl");
		option.VideoQuality = video.optInt("Quality");
		option.VideoBitRate = video.optInt("BitRate");
		option.VideoGOP = video.optInt("GOP");
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
