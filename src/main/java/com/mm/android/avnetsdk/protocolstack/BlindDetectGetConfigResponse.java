/*
 * Parses a device reply to a blind-detect configuration query into a BlindDetect, which is exposed
 * through the inherited value field. Deserialize checks the 32-byte header and takes the return
 * code from byte 12. It then decodes the UTF-8 JSON after the header. params.table may be one
 * object or an array, and getTable builds a BlindDetectOption from each entry, with JSONHelper
 * filling the event handler.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlindDetectGetConfigResponse
  extends F6CommonResponse
{
  private BlindDetect blindDetect = new BlindDetect();
  private JSONHelper jsonHelper = new JSONHelper();
  
  /**
   * Enable, EventHandler, Level and Region are all required. A missing key or a wrongly typed
   * value throws JSONException, and Deserialize then returns false.
   */
  private BlindDetectOption getTable(JSONObject jsonObj)
    throws JSONException
  {
    BlindDetectOption table = new BlindDetectOption();
    table.enable = jsonObj.getBoolean("Enable");
    JSONObject jsonHandler = jsonObj.getJSONObject("EventHandler");
    EventHandler eventHandler = new EventHandler();
    this.jsonHelper.deserializeEventHandler(jsonHandler, eventHandler);
    table.eventHandler = eventHandler;
    table.level = jsonObj.getInt("Level");
    table.region = jsonObj.getString("Region");
    return table;
  }
  
  public boolean Deserialize(byte[] data)
  {
    // A reply shorter than the header returns false before nRetCode and bOK change.
    if ((data == null) || (data.length < 32)) {
      return false;
    }
    // Only return code 0 is success. Any other value is recorded in nRetCode and the body is
    // ignored.
    this.nRetCode = data[12];
    this.bOK = (data[12] == 0);
    if (!this.bOK) {
      return false;
    }
    // The JSON starts right after the 32-byte header. A header-only reply gives an empty string,
    // which fails to parse.
    byte[] jsonBuffer = new byte[data.length - 32];
    System.arraycopy(data, 32, jsonBuffer, 0, data.length - 32);
    try
    {
      String resultS = new String(jsonBuffer, "utf-8");
      
      JSONObject jsonData = new JSONObject(resultS);
      JSONObject jsonParams = jsonData.getJSONObject("params");
      Object table = jsonParams.get("table");
      BlindDetectOption[] tables = null;
      // A single object becomes a one-element array. A table of any other type leaves tables null,
      // which is still stored with a true result.
      if ((table instanceof JSONObject))
      {
        tables = new BlindDetectOption[1];
        tables[0] = getTable((JSONObject)table);
      }
      else if ((table instanceof JSONArray))
      {
        JSONArray jsonTables = (JSONArray)table;
        int length = jsonTables.length();
        tables = new BlindDetectOption[length];
        for (int i = 0; i < length; i++) {
          tables[i] = getTable(jsonTables.getJSONObject(i));
        }
      }
      this.blindDetect.tables = tables;
      
      this.value = this.blindDetect;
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
