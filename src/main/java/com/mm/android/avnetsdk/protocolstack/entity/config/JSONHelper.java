/*
 * Converts an EventHandler to and from two JSON layouts. The flat layout lists channel numbers
 * explicitly and stores each PTZ link as a positional array. The "F5" layout lists every channel
 * as an object whose "En" flag is 0 or 1, and an entry's position in the array is its channel
 * number. Both deserializers fill a caller-supplied handler in place, writing into its
 * preallocated stuTimeSect grid, and both serializers write into a caller-supplied JSONObject.
 * serializeF5EventHandler turns channel lists back into per-channel flags through checkChannel, so
 * it needs the channel counts passed in.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * Linear scan that stops at the first match; for example, channels {0,2} with channel 2 gives
	 * true. An empty array gives false, and a null array throws NullPointerException when its
	 * length is read.
	 */
	private boolean checkChannel(int[] channels,int channel){
		boolean flag = false;
		for(int i=0;i<channels.length;i++){
			if(channels[i] == channel){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Reads the flat layout. Keys read with getX are required and throw JSONException when missing
	 * or of the wrong type, while optX keys fall back to defaults. Every channel array ends up
	 * non-null; an empty JSON array yields a zero-length int array.
	 */
	public void deserializeEventHandler(JSONObject json, EventHandler handler) throws JSONException {
		handler.alarmOut=json.getInt("AlarmOut");

		JSONArray array = json.getJSONArray("AlarmOutChannels");
		int alarmOutChannels_len = array.length();
		if(alarmOutChannels_len>0){
			handler.alarmOutChannels = new int[alarmOutChannels_len];
			for (int i = 0; i < alarmOutChannels_len; i++) {
				handler.alarmOutChannels[i] = array.getInt(i);
			}
		}else{
			handler.alarmOutChannels = new int[0];
		}

		handler.alarmOutEnable=json.getBoolean("AlarmOutEnable");
		handler.alarmOutLatch=json.getInt("AlarmOutLatch");
		handler.beepEnable=json.getBoolean("BeepEnable");
		handler.dejitter=json.getInt("Dejitter");
		handler.exAlarmOut=json.getInt("ExAlarmOut");

		array = json.getJSONArray("ExAlarmOutChannels");
		int exAlarmOutChannels_len = array.length();
		if(exAlarmOutChannels_len>0){
			handler.exAlarmOutChannels = new int[exAlarmOutChannels_len];
			for (int i = 0; i < exAlarmOutChannels_len; i++) {
				handler.exAlarmOutChannels[i] = array.getInt(i);
			}
		}else{
			handler.exAlarmOutChannels = new int[0];
		}
		
		handler.exAlarmOutEnable=json.getBoolean("ExAlarmOutEnable");
		// isNull is true both for a missing key and for JSON null, so either case leaves
		// flashEnable null rather than false. serializeEventHandler's put of a null value removes
		// the key, so null survives a round trip.
		if(json.isNull("FlashEnable")){
			handler.flashEnable = null;
		}else{
			handler.flashEnable= json.optBoolean("FlashEnable",false);
		}
		// These keys are optional. FlashLatch defaults to 0 and the opt booleans default to false.
		handler.flashLatch= json.optInt("FlashLatch",0);
		handler.logEnable=json.optBoolean("LogEnable");
		handler.mMSEnable=json.optBoolean("MMSEnable");
		handler.mailEnable=json.optBoolean("MailEnable");
		handler.matrix=json.getInt("Matrix");

		array = json.getJSONArray("MatrixChannels");
		int matrixChannels_len = array.length();
		if(matrixChannels_len>0){
			handler.matrixChannels = new int[matrixChannels_len];
			for (int i = 0; i < matrixChannels_len; i++) {
				handler.matrixChannels[i] = array.getInt(i);
			}
		}else{
			handler.matrixChannels = new int[0];
		}
		
		handler.matrixEnable= json.optBoolean("MatrixEnable");
		handler.messageEnable= json.optBoolean("MessageEnable");

		// A "None" entry has two elements, ["None", channel]. Any other type has five, [type, p1,
		// p2, p3, channel]; for example, [type,5,0,0,2] gives param1 5 and channelNum 2. A shorter
		// non-"None" entry throws JSONException.
		array = json.getJSONArray("PtzLink");
		int ptzLink_len = array.length();
		handler.ptzLink = new PtzLink[ptzLink_len];
		for (int i = 0; i < ptzLink_len; i++) {
			JSONArray item = array.getJSONArray(i);
			if(item.getString(0).equals("None")){
				handler.ptzLink[i] = new PtzLink();
				handler.ptzLink[i].type = item.getString(0);
				handler.ptzLink[i].channelNum = item.getInt(1);
			}else{
				handler.ptzLink[i] = new PtzLink();
				handler.ptzLink[i].type = item.getString(0);
				handler.ptzLink[i].param1 = item.getInt(1);
				handler.ptzLink[i].param2 = item.getInt(2);
				handler.ptzLink[i].param3 = item.getInt(3);
				handler.ptzLink[i].channelNum = item.getInt(4);
			}
		}

		handler.ptzLinkEnable=json.getBoolean("PtzLinkEnable");
		handler.record=json.getInt("Record");

		array = json.getJSONArray("RecordChannels");
		int recordChannels_len = array.length();
		if(recordChannels_len>0){
			handler.recordChannels = new int[recordChannels_len];
			for (int i = 0; i < recordChannels_len; i++) {
				handler.recordChannels[i] = array.getInt(i);
			}
		}else{
			handler.recordChannels = new int[0];
		}
		
		handler.recordEnable=json.getBoolean("RecordEnable");
		handler.recordLatch=json.getInt("RecordLatch");
		handler.snapshot=json.getInt("Snapshot");

		array = json.getJSONArray("SnapshotChannels");
		int snapshotChannels_len = array.length();
		if(snapshotChannels_len>0){
			handler.snapshotChannels = new int[snapshotChannels_len];
			for (int i = 0; i < snapshotChannels_len; i++) {
				handler.snapshotChannels[i] = array.getInt(i);
			}
		}else{
			handler.snapshotChannels = new int[0];
		}
		
		handler.snapshotEnable=json.getBoolean("SnapshotEnable");

		// Each day is an array of strings shaped "enable begin-end" with H:M:S times. For example,
		// "1 08:00:00-24:00:00" gives nEnable 1 and a begin of 8:0:0, and its end hour of 24 is
		// clamped below. Malformed text throws NumberFormatException or
		// ArrayIndexOutOfBoundsException, not JSONException, and a non-string element throws
		// ClassCastException.
		array = json.getJSONArray("TimeSection");
		for (int i = 0; i < array.length(); i++) {
			JSONArray jsons = (JSONArray) array.get(i);
			for (int j = 0; j < jsons.length(); j++) {
				String daySec = (String) jsons.get(j);
				TimeSection timeSec = new TimeSection();
				String[] values1 = daySec.split(" ");

				timeSec.nEnable = Integer.valueOf(values1[0]);
				String[] values2 = values1[1].split("-");
				String[] begin = values2[0].split(":");
				String[] end = values2[1].split(":");

				timeSec.nBeginHour =Integer.valueOf( begin[0]);
				timeSec.nBeginMinute=Integer.valueOf( begin[1]);
				timeSec.nBeginSecond=Integer.valueOf( begin[2]);
				// Any end hour above 23 becomes 23:59:59, so an end written as 24:00:00 is stored
				// as the last second of the day.
				if(Integer.valueOf( end[0])>23){
					timeSec.nEndHour = 23;
					timeSec.nEndMinute = 59;
					timeSec.nEndSecond = 59;
				}else{
					timeSec.nEndHour=Integer.valueOf( end[0]);
					timeSec.nEndMinute=Integer.valueOf(end[1]);
					timeSec.nEndSecond=Integer.valueOf(end[2]);
				}

				// stuTimeSect must already be allocated at least as large as the JSON grid, or
				// this assignment throws.
				handler.stuTimeSect[i][j] = timeSec;
			}
		}
		
		handler.tipEnable=json.getBoolean("TipEnable");
		handler.tour=json.getInt("Tour");
		
		array = json.getJSONArray("TourChannels");
		int tourChannels_len = array.length();
		if(tourChannels_len>0){
			handler.tourChannels = new int[tourChannels_len];
			for (int i = 0; i < tourChannels_len; i++) {
				handler.tourChannels[i] = array.getInt(i);
			}
		}else{
			handler.tourChannels = new int[0];
		}
		
		handler.tourEnable=json.getBoolean("TourEnable");
		handler.voiceEnable=json.getBoolean("VoiceEnable");
	}
	
	/**
	 * Reads the F5 layout. Each channel list holds the array indices whose entry has "En" equal to
	 * 1; for example, Record [{"En":1},{"En":0},{"En":1}] gives recordChannels {0,2}. Flags arrive
	 * as ints read with optInt, and only the value 1 counts as true. Latches default to 10 when
	 * absent.
	 */
	public void deserializeF5EventHandler(JSONObject json, EventHandler handler) throws JSONException{
		
		int[] channels = null;
		String[] values = null;
		String[] subValues1 = null;
		String[] subValues2 = null;
		JSONArray array = null;
		
		//timesection
		array = json.getJSONArray("TimeSection");
		for (int i = 0; i < array.length(); i++) {
			JSONArray jsons = (JSONArray) array.get(i);
			for (int j = 0; j < jsons.length(); j++) {
				String daySec = (String) jsons.get(j);
				TimeSection timeSec = new TimeSection();
				values = daySec.split(" ");

				timeSec.nEnable = Integer.valueOf(values[0]);
				subValues1 = values[1].split("-");
				subValues2 = subValues1[0].split(":");

				timeSec.nBeginHour =Integer.valueOf(subValues2[0]);
				timeSec.nBeginMinute=Integer.valueOf(subValues2[1]);
				timeSec.nBeginSecond=Integer.valueOf(subValues2[2]);

				subValues2 = subValues1[1].split(":");
				
				if(Integer.valueOf(subValues2[0])>23){
					timeSec.nEndHour = 23;
					timeSec.nEndMinute = 59;
					timeSec.nEndSecond = 59;
				}else{
					timeSec.nEndHour=Integer.valueOf(subValues2[0]);
					timeSec.nEndMinute=Integer.valueOf(subValues2[1]);
					timeSec.nEndSecond=Integer.valueOf(subValues2[2]);
				}

				handler.stuTimeSect[i][j] = timeSec;
			}
		}
		
		//record
		array = json.getJSONArray("Record");
		
		// One list is reused for every section, so it is cleared before each section collects its
		// indices.
		List<Integer> lstTemp = new ArrayList<Integer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			if(jsonObj.getInt("En")==1){
				lstTemp.add(i);
			}
		}
		
		channels = new int[lstTemp.size()];
		for (int j = 0; j < channels.length; j++) {
			channels[j] = lstTemp.get(j);
		}
		
		handler.recordChannels = channels;
		
		handler.recordEnable=json.optInt("RecordEn",0) == 1;
		handler.recordLatch=json.optInt("RecordLatch",10);
		
		//alarmout
		array = json.getJSONArray("AlarmOut");
		lstTemp.clear();
		
		for (int i = 0; i < array.length(); i++) {
			// Unlike the other sections, AlarmOut skips entries that are not objects. The index
			// still advances past them, so later channels keep their position numbers.
			JSONObject jsonObj = array.optJSONObject(i);
			if(jsonObj != null && jsonObj.getInt("En")==1){
				lstTemp.add(i);
			}
		}
		
		channels = new int[lstTemp.size()];
		for (int j = 0; j < channels.length; j++) {
			channels[j] = lstTemp.get(j);
		}
		
		handler.alarmOutChannels = channels;

		handler.alarmOutEnable=json.optInt("AlarmOutEn",0)==1;
		handler.alarmOutLatch=json.optInt("AlarmOutLatch",10);
		
        //ptzLink
		array = json.getJSONArray("PtzLink");
		// F5 links carry only Type and Value. Value goes to param1, and this code does not set
		// channelNum or the other params.
		handler.ptzLink=new PtzLink[array.length()];
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			handler.ptzLink[i] = new PtzLink();
			handler.ptzLink[i].type = jsonObj.getString("Type");
			handler.ptzLink[i].param1 = jsonObj.getInt("Value");
		}
		handler.ptzLinkEnable=json.optInt("PtzLinkEn",0)==1;
		
        //tour
		array = json.getJSONArray("Tour");
		lstTemp.clear();
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			if(jsonObj.getInt("En")==1){
				lstTemp.add(i);
			}
		}
		channels = new int[lstTemp.size()];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = lstTemp.get(i);
		}
		handler.tourChannels = channels;
		handler.tourEnable=json.optInt("TourEn", 0)==1;
		
        //snapshot
		array = json.getJSONArray("Snapshot");
		lstTemp.clear();
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			if(jsonObj.getInt("En")==1){
				lstTemp.add(i);
			}
		}
		channels = new int[lstTemp.size()];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = lstTemp.get(i);
		}
		handler.snapshotChannels = channels;
		handler.snapshotEnable=json.optInt("SnapshotEn",0)==1;
		handler.snapshotPeriod=json.optInt("SnapshotPeriod",0);
		handler.snapshotTimes=json.optInt("SnapshotTimes",0);
		
		handler.tipEnable=json.optInt("TipEn",0)==1;
		handler.mailEnable=json.optInt("MailEn",0)==1;
		handler.messageEnable=json.optInt("MessageEn",0)==1;
		handler.beepEnable=json.optInt("BeepEn",0)==1;
		handler.voiceEnable=json.optInt("VoiceEn",0)==1;
		
		//matrix		
		array = json.getJSONArray("Matrix");
		lstTemp.clear();
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			if(jsonObj.getInt("En")==1){
				lstTemp.add(i);
			}
		}
		
		channels = new int[lstTemp.size()];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = lstTemp.get(i);
		} 
		
		handler.matrixChannels = channels;
		// matrix holds the total number of matrix entries, not the enabled count;
		// serializeF5EventHandler uses it to write back the same number of entries.
		handler.matrix=array.length();
		handler.matrixEnable=json.optInt("MatrixEn",0)==1;
		// Other
		handler.dejitter=json.optInt("EventLatch", 0);
		handler.logEnable=json.optInt("LogEn", 0)==1;
		handler.delay = json.optInt("Delay", 0);
        handler.onVideoMessageEn = json.optInt("OnVideoMessageEn", 0);
		handler.mMSEnable=json.optInt("MMSEn",0)==1;
		handler.messagetoNet=json.optInt("MessageToNetEn",0);
		
	}

	/**
	 * Writes the flat layout under the same keys that deserializeEventHandler reads. A null
	 * channel array becomes an empty JSON array. ptzLink and every stuTimeSect cell are used
	 * without a null check and must be present.
	 */
	public void serializeEventHandler(JSONObject json, EventHandler handler) throws JSONException {
		json.put("AlarmOut", handler.alarmOut);
		
		JSONArray alarmOutChannels_arr = new JSONArray();
		if (handler.alarmOutChannels != null) {
			for (int i = 0, len = handler.alarmOutChannels.length; i < len; i++) {
				alarmOutChannels_arr.put(i, handler.alarmOutChannels[i]);
			}
		}
		json.put("AlarmOutChannels", alarmOutChannels_arr);
		
		json.put("AlarmOutEnable", handler.alarmOutEnable);
		json.put("AlarmOutLatch", handler.alarmOutLatch);
		json.put("BeepEnable", handler.beepEnable);
		json.put("Dejitter", handler.dejitter);
		json.put("ExAlarmOut", handler.exAlarmOut);
		
		JSONArray exAlarmOutChannels_arr = new JSONArray();
		if (handler.exAlarmOutChannels != null) {
			for (int i = 0, len = handler.exAlarmOutChannels.length; i < len; i++) {
				exAlarmOutChannels_arr.put(i, handler.exAlarmOutChannels[i]);
			}
		}
		json.put("ExAlarmOutChannels", exAlarmOutChannels_arr);
		
		json.put("ExAlarmOutEnable", handler.exAlarmOutEnable);
		json.put("FlashEnable", handler.flashEnable);
		json.put("FlashLatch", handler.flashLatch);
		json.put("LogEnable", handler.logEnable);
		json.put("MMSEnable", handler.mMSEnable);
		json.put("MailEnable", handler.mailEnable);
		json.put("Matrix", handler.matrix);
		
		JSONArray matrixChannels_arr = new JSONArray();
		if (handler.matrixChannels != null) {
			for (int i = 0, len = handler.matrixChannels.length; i < len; i++) {
				matrixChannels_arr.put(i, handler.matrixChannels[i]);
			}
		}
		json.put("MatrixChannels", matrixChannels_arr);
		
		json.put("MatrixEnable", handler.matrixEnable);
		json.put("MessageEnable", handler.messageEnable);
		
		JSONArray ptzLink_arr = new JSONArray();
		for (int i = 0, len = handler.ptzLink.length; i < len; i++) {
			PtzLink lnk = handler.ptzLink[i];
			JSONArray lnk_arr = new JSONArray();
			
			// Mirrors the two entry shapes the reader accepts. A "None" link writes only its
			// channel, so its params are dropped.
			if (lnk.type.equals("None")) {
				lnk_arr.put(0,"None"); 
				lnk_arr.put(1, lnk.channelNum);
			} else {
				lnk_arr.put(0,lnk.type); 
				lnk_arr.put(1, lnk.param1);
				lnk_arr.put(2, lnk.param2);
				lnk_arr.put(3, lnk.param3);
				lnk_arr.put(4, lnk.channelNum);
			}
			
			ptzLink_arr.put(lnk_arr);
		}
		json.put("PtzLink",ptzLink_arr); 
		
		json.put("PtzLinkEnable", handler.ptzLinkEnable);
		json.put("Record", handler.record);

		JSONArray recordChannels_arr = new JSONArray();
		if (handler.recordChannels != null) {
			for (int i = 0, len = handler.recordChannels.length; i < len; i++) {
				recordChannels_arr.put(i, handler.recordChannels[i]);
			}
		}
		json.put("RecordChannels", recordChannels_arr);
		
		json.put("RecordEnable", handler.recordEnable);
		json.put("RecordLatch", handler.recordLatch);
		json.put("Snapshot", handler.snapshot);

		JSONArray snapshotChannels_arr = new JSONArray();
		if (handler.snapshotChannels != null) {
			for (int i = 0, len = handler.snapshotChannels.length; i < len; i++) {
				snapshotChannels_arr.put(i, handler.snapshotChannels[i]);
			}
		}
		json.put("SnapshotChannels", snapshotChannels_arr);
		
		json.put("SnapshotEnable", handler.snapshotEnable);
		
		JSONArray timeSection = new JSONArray();
		// Always writes a fixed 7 by 6 grid using each cell's toString, so stuTimeSect must be at
		// least that size with no null cells.
		for (int i = 0; i < 7; i++) {
			JSONArray e = new JSONArray();
			for (int j = 0; j < 6; j++) {
				e.put(handler.stuTimeSect[i][j].toString());
			}
			timeSection.put(e);
		}
		json.put("TimeSection", timeSection);
		json.put("TipEnable", handler.tipEnable);
		json.put("Tour", handler.tour);

		JSONArray TourChannels = new JSONArray();
		if (handler.tourChannels != null) {
			for (int i = 0, len = handler.tourChannels.length; i < len; i++) {
				TourChannels.put(i, handler.tourChannels[i]);
			}
		}
		json.put("TourChannels", TourChannels);
		
		json.put("TourEnable", handler.tourEnable);
		json.put("VoiceEnable", handler.voiceEnable);
	}
	
	/**
	 * Writes the F5 layout. Each list section emits one {"En":0|1} object per index from 0 to
	 * count-1, with the flag set when checkChannel finds that index in the handler's list. For
	 * example, videoCount 3 with recordChannels {2,5} gives [{"En":0},{"En":0},{"En":1}], and
	 * channel 5 is dropped. A null channel array throws once its count is above zero.
	 */
	public void serializeF5EventHandler(JSONObject json, EventHandler handler, int videoCount, int alarmInCount) throws JSONException {
		// timesection
		JSONArray arrTimeSection = new JSONArray();
		for (int i = 0; i < 7; i++) {
			JSONArray arrDaySection = new JSONArray();
			for (int j = 0; j < 6; j++) {
				// Unlike serializeEventHandler, this puts the TimeSection objects themselves into
				// the array, not their toString results.
				arrDaySection.put(handler.stuTimeSect[i][j]);
			}
			arrTimeSection.put(arrDaySection);
		}

		json.put("TimeSection", arrTimeSection);
		// record
		JSONArray arrRecord = new JSONArray();
		for (int i = 0; i < videoCount; i++) {
			JSONObject obj = new JSONObject();
			if (checkChannel(handler.recordChannels, i)) {
				obj.put("En", 1);
			} else {
				obj.put("En", 0);
			}
			arrRecord.put(obj);
		}
		json.put("Record", arrRecord);
		json.put("RecordEn", handler.recordEnable ? 1 : 0);
		json.put("RecordLatch", handler.recordLatch);

		// AlarmOut
		JSONArray arrAlarmOut = new JSONArray();
		// The alarm-out flags span alarmInCount entries, while record, tour and snapshot span
		// videoCount.
		for (int i = 0; i < alarmInCount; i++) {
			JSONObject obj = new JSONObject();
			if (checkChannel(handler.alarmOutChannels, i)) {
				obj.put("En", 1);
			} else {
				obj.put("En", 0);
			}
			arrAlarmOut.put(obj);
		}
		json.put("AlarmOut", arrAlarmOut);
		json.put("AlarmOutEn", handler.alarmOutEnable ? 1 : 0);
		json.put("AlarmOutLatch", handler.alarmOutLatch);
		
		//PtzLink
		JSONArray arrPtzLink = new JSONArray();
		// Only type and param1 are written, as Type and Value, matching what
		// deserializeF5EventHandler reads back.
		for(int i=0;i<handler.ptzLink.length;i++){
			JSONObject obj = new JSONObject();
			obj.put("Type", handler.ptzLink[i].type);
			obj.put("Value", handler.ptzLink[i].param1);
			arrPtzLink.put(obj);
		}
		json.put("PtzLink", arrPtzLink);
		json.put("PtzLinkEn", handler.ptzLinkEnable ? 1 : 0);
		
		// Tour
		JSONArray arrTour = new JSONArray();
		for (int i = 0; i < videoCount; i++) {
			JSONObject obj = new JSONObject();
			if (checkChannel(handler.tourChannels, i)) {
				obj.put("En", 1);
			} else {
				obj.put("En", 0);
			}
			arrTour.put(obj);
		}
		
		json.put("Tour", arrTour);
		json.put("TourEn", handler.tourEnable ? 1 : 0);
		
		// Snapshot
		JSONArray arrSnapshot = new JSONArray();
		for (int i = 0; i < videoCount; i++) {
			JSONObject obj = new JSONObject();
			if (checkChannel(handler.snapshotChannels, i)) {
				obj.put("En", 1);
			} else {
				obj.put("En", 0);
			}
			arrSnapshot.put(obj);
		}
		json.put("Snapshot", arrSnapshot);
		json.put("SnapshotEn", handler.snapshotEnable ? 1 : 0);
		json.put("SnapshotPeriod", handler.snapshotPeriod);
		json.put("SnapshotTimes", handler.snapshotTimes);
		
		//Other
		json.put("TipEn", handler.tipEnable ? 1 : 0);
		json.put("MailEn", handler.mailEnable ? 1 : 0);
		json.put("MessageEn", handler.messageEnable ? 1 : 0);
		json.put("BeepEn", handler.beepEnable ? 1 : 0);
		json.put("VoiceEn", handler.voiceEnable ? 1 : 0);
		
		//Matrix
		int matrixCount = handler.matrix;
		JSONArray arrMatrix = new JSONArray();
		for (int i = 0; i < matrixCount; i++) {
			JSONObject obj = new JSONObject();
			if (checkChannel(handler.matrixChannels, i)) {
				obj.put("En", 1);
			} else {
				obj.put("En", 0);
			}
			arrMatrix.put(obj);
		}
		json.put("Matrix", arrMatrix);
		json.put("MatrixEn", handler.matrixEnable ? 1 : 0);
		// dejitter goes back out as EventLatch. delay, onVideoMessageEn and messagetoNet are
		// written as stored ints, not converted from booleans.
		json.put("EventLatch", handler.dejitter);
		json.put("LogEn", handler.logEnable ? 1 : 0);
		json.put("Delay", handler.delay);
        json.put("OnVideoMessageEn", handler.onVideoMessageEn);
		json.put("MMSEn", handler.mMSEnable ? 1 : 0);
		json.put("MessageToNetEn", handler.messagetoNet);
	}
}
