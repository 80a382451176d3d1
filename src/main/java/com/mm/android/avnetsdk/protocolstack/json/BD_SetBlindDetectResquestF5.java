/*
 * Builds the F5 set body for one channel's blind detection as a JSON object under "BlindDetect".
 * It places the body in m_buffer, and the superclass then frames the packet. The event handler is
 * written by JSONHelper, sized by the channel and alarm-output counts given at construction.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets an F5 blind detection: {"BlindDetect":{"Chn":ch+1,"En","Level","EventHandler"}}.
 */
public class BD_SetBlindDetectResquestF5 extends NewConfigSetRequest {

	private BlindDetectOption mOption;
	private int mChannelSize;
	private int mAlarmOutSize;
	private int mChannelId;

	public BD_SetBlindDetectResquestF5(BlindDetectOption option, int channelSize, int alarmOutSize, int channelId) {
		mOption = option;
		mChannelSize = channelSize;
		mAlarmOutSize = alarmOutSize;
		mChannelId = channelId;
	}

	@Override
	public byte[] Serialize() {
		try {
			JSONObject bd = new JSONObject();
			// Channels are 0-based here but 1-based on the wire: channel 0 is sent as Chn 1.
			bd.put("Chn", mChannelId + 1);
			bd.put("En", mOption.enable ? 1 : 0);
			bd.put("Level", mOption.level);
			JSONObject handler = new JSONObject();
			// The counts bound which record, snapshot and alarm-out channels the helper writes
			// into the handler.
			new JSONHelper().serializeF5EventHandler(handler, mOption.eventHandler, mChannelSize, mAlarmOutSize);
			bd.put("EventHandler", handler);
			// m_buffer must be set before super.Serialize, which frames it.
			m_buffer = new JSONObject().put("BlindDetect", bd).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			// A JSON failure yields null instead of a packet.
			return null;
		}
		return super.Serialize();
	}
}
