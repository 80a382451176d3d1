/*
 * Builds a configManager.setConfig request for blind-detect settings. Serialize encodes the
 * constructor's BlindDetect options through getTanleObject and adds name, an optional channel and
 * options. It wraps them with method, id and session into mJsonString, then calls the parent's
 * Serialize and returns the inherited mData.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlindDetectSetConfigRequest
  extends F6ConfigSetRequest
{
  private BlindDetect blindDetect;
  private JSONHelper jsonHelper = new JSONHelper();
  
  public BlindDetectSetConfigRequest(BlindDetect blindDetect)
  {
    this.blindDetect = blindDetect;
  }
  
  /**
   * Writes Enable, Level, Region and the JSONHelper-encoded EventHandler for one option. A null
   * Region drops that key, as org.json put does with null values.
   */
  private JSONObject getTanleObject(BlindDetectOption table)
    throws JSONException
  {
    JSONObject jsonObj = new JSONObject();
    jsonObj.put("Enable", table.enable);
    jsonObj.put("Level", table.level);
    jsonObj.put("Region", table.region);
    JSONObject eventHandler = new JSONObject();
    this.jsonHelper.serializeEventHandler(eventHandler, table.eventHandler);
    jsonObj.put("EventHandler", eventHandler);
    return jsonObj;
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
      Object jsonTables = null;
      int length = this.blindDetect.tables.length;
      // One option is sent as a bare object and several as an array, the two shapes
      // BlindDetectGetConfigResponse accepts. Zero options give an empty array.
      if (length == 1)
      {
        jsonTables = getTanleObject(this.blindDetect.tables[0]);
      }
      else
      {
        jsonTables = new JSONArray();
        for (int i = 0; i < length; i++) {
          ((JSONArray)jsonTables).put(getTanleObject(this.blindDetect.tables[i]));
        }
      }
      jsonParams.put("table", jsonTables);
      jsonParams.put("name", this.mMethodName);
      // A channel ID of -1 omits the channel key.
      if (this.mChannelID != -1) {
        jsonParams.put("channel", this.mChannelID);
      }
      jsonParams.put("options", "");
      
      // The session is the first four bytes of m_session read little-endian, for example 02 00 00
      // 00 gives 2. Fewer than four bytes throw.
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
      // A JSON failure returns null without calling super.Serialize, so mData keeps any earlier
      // contents.
      e.printStackTrace();
      return null;
    }
    super.Serialize();
    return this.mData;
  }
}
