/*
 * Builds a configManager.setConfig request for DDNS settings. Serialize writes every DDNSOption of
 * the constructor's DDNS as a table array entry, with DefaultHostName added only in one case. It
 * adds name, an optional channel and options, wraps them with method, id and session into
 * mJsonString, then calls the parent's Serialize and returns the inherited mData.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNSOption;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDNSSetConfigRequest
  extends F6ConfigSetRequest
{
  private DDNS ddns;
  
  public DDNSSetConfigRequest(DDNS ddns)
  {
    this.ddns = ddns;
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
      
      // A null ddns or tables throws NullPointerException. An empty tables array sends an empty
      // table array.
      int length = this.ddns.tables.length;
      for (int i = 0; i < length; i++)
      {
        DDNSOption table = this.ddns.tables[i];
        JSONObject jsonTable = new JSONObject();
        jsonTable.put("Enable", table.enable);
        jsonTable.put("Protocol", table.protocol);
        jsonTable.put("Address", table.address);
        jsonTable.put("Port", table.port);
        jsonTable.put("UserName", table.userName);
        jsonTable.put("Password", table.password);
        jsonTable.put("HostName", table.hostName);
        jsonTable.put("KeepAlive", table.keepAlive);
        // DefaultHostName is written only when the protocol equals "Private DDNS" exactly, case
        // included, and defaultHostName is non-null. For any other protocol it is dropped even if
        // set.
        if (("Private DDNS".equals(table.protocol)) && (table.defaultHostName != null))
        {
          JSONObject jsonDefaultHostName = new JSONObject();
          jsonDefaultHostName.put("Enable", table.defaultHostName.enable);
          jsonDefaultHostName.put("HostName", table.defaultHostName.hostName);
          
          jsonTable.put("DefaultHostName", jsonDefaultHostName);
        }
        jsonTables.put(jsonTable);
      }
      jsonParams.put("table", jsonTables);
      jsonParams.put("name", this.mMethodName);
      // A channel ID of -1 leaves the channel key out.
      if (this.mChannelID != -1) {
        jsonParams.put("channel", this.mChannelID);
      }
      jsonParams.put("options", "");
      
      // The session value is the first four bytes of m_session as a little-endian int, for example
      // 0A 00 00 00 gives 10. m_session needs at least four bytes.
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
      // On a JSON failure null is returned and the parent's Serialize is not called, so mData is
      // not rebuilt.
      e.printStackTrace();
      return null;
    }
    super.Serialize();
    return this.mData;
  }
}
