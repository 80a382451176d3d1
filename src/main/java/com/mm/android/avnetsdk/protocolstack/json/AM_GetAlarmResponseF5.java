/*
 * Parses the device's answer to an Alarm config query into an Alarm whose tables hold one
 * AlarmOption per alarm entry. Deserialize takes the return code from byte 12 and, only when it is
 * zero, decodes the UTF-8 JSON that follows the 32-byte header. parseJSON fills each option and
 * hands its EventHandler object to the shared JSONHelper.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import android.util.Log;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 获取Alarm 命令响应的数据包 说明
*
*/
public class AM_GetAlarmResponseF5 implements IPDU {

    public int mRetCode = 0;
    public Alarm alarm = null;
    public boolean bOK = false;
    private JSONHelper jsonHelper = new JSONHelper();

    @Override
    public boolean Deserialize(byte[] data) {
        // The byte is signed, so 0x80 reads as -128; any non-zero code skips parsing and still
        // returns true, leaving alarm null and bOK false.
        mRetCode = data[12];

        try {
            if (mRetCode == 0) {
                alarm = new Alarm();
                // 设置为成功场景
                bOK = true;
                // bOK is already true here, so a parse error later leaves it true while the method
                // returns false and alarm.tables stays unset.
                int nPacketLength = data.length - 32;
                String jstring = new String(data, 32, nPacketLength, "utf-8");
                JSONObject root = new JSONObject(jstring);
                int nTableSize = 0;

                // root.get throws if the Alarm key is missing, and a value that is neither object
                // nor array leaves tables null; an array of three entries yields three options in
                // the same order.
                Object tmp = root.get("Alarm");
                AlarmOption[] tables = null;
                if (tmp instanceof JSONObject) { // Alarm 是JSONObject，则直接配置
                    tables = new AlarmOption[1];

                    AlarmOption alarmOption = new AlarmOption();
                    parseJSON(alarmOption, (JSONObject) tmp);
                    tables[0] = alarmOption;
                } else if (tmp instanceof JSONArray) {  // Alarm 是JSONArray，则逐个配置
                    JSONArray jsonArray = (JSONArray) tmp;
                    nTableSize = jsonArray.length();
                    tables = new AlarmOption[nTableSize];

                    for (int i = 0; i < nTableSize; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        AlarmOption alarmOption = new AlarmOption();
                        parseJSON(alarmOption, jsonObject);

                        tables[i] = alarmOption;
                    }
                }
                Log.d("AM_GetAlarmResponseF5",root.toString());

                this.alarm.tables = tables;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void parseJSON(AlarmOption alarmOption, JSONObject jsonObject) throws JSONException {
        int nValue = 0;
        // En is required and must be an integer, and only 1 enables, so 0 or 2 both give false;
        // SensorType and EventHandler are also required, and any missing one aborts the whole
        // response.
        nValue = jsonObject.getInt("En");
        alarmOption.enable = nValue == 1;
        alarmOption.name = jsonObject.optString("Name", "");

        //  F5系列， SenseMethod 可能不存在。
        if (jsonObject.has("SenseMethod")) {
            alarmOption.senseMethod = jsonObject.getString("SenseMethod");
        }
        alarmOption.sensorType = jsonObject.getString("SensorType");

        JSONObject jEventHandler = jsonObject.getJSONObject("EventHandler");
        EventHandler eventHandler = new EventHandler();
        jsonHelper.deserializeF5EventHandler(jEventHandler, eventHandler);
        alarmOption.eventHandler = eventHandler;
    }

    @Override
    public byte[] Serialize() {
        return null;
    }
}
