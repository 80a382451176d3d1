/*
 * Builds a configManager.setConfig request that carries alarm settings as JSON. Serialize turns
 * each AlarmOption of the constructor's Alarm into a table entry, with the event handler encoded
 * by JSONHelper. It adds name, an optional channel and options, then wraps them with method, id
 * and session into mJsonString. Finally it calls the parent's Serialize and returns the inherited
 * mData.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetConfigRequest
  extends F6ConfigSetRequest
{
  private Alarm alarm;
  private JSONHelper jsonHelper = new JSONHelper();
  
  public AlarmSetConfigRequest(Alarm alarm)
  {
    this.alarm = alarm;
  }
  
  public boolean Deserialize(byte[] data)
  {
    return super.Deserialize(data);
  }
  
  public byte[] Serialize()
  {
    try
    {
      JSONObject jsonParams = new JSONObject();
      
      JSONArray jsonTables = new JSONArray();
      
      // table is always sent as an array, even with one entry. A null alarm or tables throws
      // NullPointerException instead of returning null.
      int length = this.alarm.tables.length;
      for (int i = 0; i < length; i++)
      {
        AlarmOption table = this.alarm.tables[i];
        JSONObject jsonTable = new JSONObject();
        jsonTable.put("Enable", table.enable);
        jsonTable.put("Name", table.name);
        // SenseMethod is written even when null, and org.json's put with a null value removes the
        // key, so that entry then lacks it.
        jsonTable.put("SenseMethod", table.senseMethod);
        jsonTable.put("SensorType", table.sensorType);
        JSONObject jsonEventHandler = new JSONObject();
        EventHandler eventHandler = table.eventHandler;
        this.jsonHelper.serializeEventHandler(jsonEventHandler, eventHandler);
        jsonTable.put("EventHandler", jsonEventHandler);
        jsonTables.put(jsonTable);
      }
      jsonParams.put("table", jsonTables);
      jsonParams.put("name", this.mMethodName);
      // A channel ID of -1 leaves the channel key out entirely.
      if (this.mChannelID != -1) {
        jsonParams.put("channel", this.mChannelID);
      }
      jsonParams.put("options", "");
      
      // The first four bytes of m_session are read as a little-endian int, so bytes 01 00 00 00
      // give session 1. m_session must hold at least four bytes or getInt throws.
      ByteBuffer buff = ByteBuffer.wrap(this.m_session);
      buff.order(ByteOrder.LITTLE_ENDIAN);
      int intsession = buff.getInt(0);
      
      JSONObject json = new JSONObject();
      json.put("params", jsonParams);
      json.put("method", "configManager.setConfig");
      json.put("id", this.m_nSequenceID);
      json.put("session", intsession);
      this.mJsonString = json.toString();
    }
    catch (JSONException e)
    {
      // On a JSON failure null is returned and super.Serialize is skipped, so mData is not
      // refreshed.
      e.printStackTrace();
      return null;
    }
    super.Serialize();
    return this.mData;
  }
}
