/*
 * Parses a device reply to a DDNS configuration query into a DDNS, which is exposed through the
 * inherited value field. Deserialize checks the 32-byte header, reads the return code at byte 12
 * and decodes the UTF-8 JSON after the header. Each element of params.table becomes a DDNSOption,
 * with an optional DefaultHostName sub-object. Serialize only defers to the parent.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNSOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.DefaultHostName;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDNSGetConfigResponse
  extends F6CommonResponse
{
  private DDNS ddns = new DDNS();
  
  public boolean Deserialize(byte[] data)
  {
    // A reply shorter than the header returns false before nRetCode or bOK are set.
    if ((data == null) || (data.length < 32)) {
      return false;
    }
    this.nRetCode = data[12];
    // Only return code 0 leads to parsing. Any other code falls through to false.
    this.bOK = (data[12] == 0);
    if (this.bOK)
    {
      byte[] jsonBuffer = new byte[data.length - 32];
      System.arraycopy(data, 32, jsonBuffer, 0, data.length - 32);
      try
      {
        String resultS = new String(jsonBuffer, "utf-8");
        JSONObject jsonData = new JSONObject(resultS);
        JSONObject jsonParams = jsonData.getJSONObject("params");
        
        // Unlike the alarm and blind-detect responses, table must be an array here. A single
        // object throws JSONException and the parse returns false.
        JSONArray jsonTables = jsonParams.getJSONArray("table");
        int length = jsonTables.length();
        DDNSOption[] tables = new DDNSOption[length];
        for (int i = 0; i < length; i++)
        {
          JSONObject jsonTable = jsonTables.getJSONObject(i);
          DDNSOption table = new DDNSOption();
          // Enable, Protocol, Address, Port, UserName, Password, HostName and KeepAlive are all
          // required. One missing key fails the whole reply, not just that entry.
          table.enable = jsonTable.getBoolean("Enable");
          table.protocol = jsonTable.getString("Protocol");
          table.address = jsonTable.getString("Address");
          table.port = jsonTable.getInt("Port");
          table.userName = jsonTable.getString("UserName");
          table.password = jsonTable.getString("Password");
          table.hostName = jsonTable.getString("HostName");
          table.keepAlive = jsonTable.getInt("KeepAlive");
          // DefaultHostName is optional. When absent, the option's defaultHostName keeps whatever
          // DDNSOption gives it by default.
          if (jsonTable.has("DefaultHostName"))
          {
            JSONObject jsonDefaultHostName = jsonTable.getJSONObject("DefaultHostName");
            DefaultHostName defaultHostName = new DefaultHostName();
            defaultHostName.enable = jsonDefaultHostName.getBoolean("Enable");
            defaultHostName.hostName = jsonDefaultHostName.getString("HostName");
            table.defaultHostName = defaultHostName;
          }
          tables[i] = table;
        }
        this.ddns.tables = tables;
        
        this.value = this.ddns;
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
    }
    return false;
  }
  
  public byte[] Serialize()
  {
    return super.Serialize();
  }
}
