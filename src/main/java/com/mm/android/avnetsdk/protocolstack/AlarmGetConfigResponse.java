/*
 * Parses a device reply to an alarm configuration query into an Alarm, which is exposed through
 * the inherited value field. Deserialize checks the 32-byte header and reads the return code at
 * byte 12. It then decodes the UTF-8 JSON that follows the header and turns params.table into an
 * AlarmOption array, accepting either one object or an array. parseJSON fills each option and
 * hands EventHandler decoding to JSONHelper. Serialize only defers to the parent.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmGetConfigResponse
  extends F6CommonResponse
{
  private Alarm alarm = new Alarm();
  private JSONHelper jsonHelper = new JSONHelper();
  
  /**
   * Enable, Name, SensorType and EventHandler are required, so a missing key throws JSONException
   * and fails the whole parse. SenseMethod is optional and keeps the option's default when absent.
   */
  private void parseJSON(AlarmOption option, JSONObject jsonAlarm)
    throws JSONException
  {
    option.enable = jsonAlarm.getBoolean("Enable");
    option.name = jsonAlarm.getString("Name");
    if (jsonAlarm.has("SenseMethod")) {
      option.senseMethod = jsonAlarm.getString("SenseMethod");
    }
    option.sensorType = jsonAlarm.getString("SensorType");
    JSONObject jsonEventHandler = jsonAlarm.getJSONObject("EventHandler");
    EventHandler eventHandler = new EventHandler();
    this.jsonHelper.deserializeEventHandler(jsonEventHandler, eventHandler);
    option.eventHandler = eventHandler;
  }
  
  public boolean Deserialize(byte[] data)
  {
    // A reply shorter than the header returns false before nRetCode and bOK are touched, so both
    // keep their earlier values.
    if ((data == null) || (data.length < 32)) {
      return false;
    }
    // Byte 12 holds the device return code. Only 0 counts as success, and any other code returns
    // false without parsing the body.
    this.nRetCode = data[12];
    this.bOK = (data[12] == 0);
    if (!this.bOK) {
      return false;
    }
    // The JSON text is everything after the 32-byte header. A reply of exactly 32 bytes gives an
    // empty string, which JSONObject rejects, so false is returned.
    byte[] jsonBuffer = new byte[data.length - 32];
    System.arraycopy(data, 32, jsonBuffer, 0, data.length - 32);
    try
    {
      String resultS = new String(jsonBuffer, "utf-8");
      
      JSONObject jsonParams = new JSONObject(resultS).getJSONObject("params");
      Object jtable = jsonParams.get("table");
      
      AlarmOption[] tables = null;
      // The device may send table as a single object or as an array, and a single object becomes a
      // one-element array. A table of any other JSON type leaves tables null, and the method still
      // stores it and returns true.
      if ((jtable instanceof JSONObject))
      {
        tables = new AlarmOption[1];
        AlarmOption option = new AlarmOption();
        parseJSON(option, (JSONObject)jtable);
        tables[0] = option;
      }
      else if ((jtable instanceof JSONArray))
      {
        JSONArray tablesJSON = (JSONArray)jtable;
        int length = tablesJSON.length();
        
        tables = new AlarmOption[length];
        for (int i = 0; i < length; i++)
        {
          JSONObject jsonAlarm = tablesJSON.getJSONObject(i);
          AlarmOption option = new AlarmOption();
          parseJSON(option, jsonAlarm);
          tables[i] = option;
        }
      }
      // On a JSONException or encoding failure these assignments are skipped, so value keeps
      // whatever it held before and false is returned.
      this.alarm.tables = tables;
      
      this.value = this.alarm;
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
    return false;
  }
  
  public byte[] Serialize()
  {
    return super.Serialize();
  }
}
