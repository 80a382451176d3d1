/*
 * Builds a channel-name set command with code 0xc6 and the ASCII text config at offset 8, in one
 * of two layouts chosen by mType. Type 1 joins the names with && into a UTF-8 body after a 32-byte
 * header and stores the body length as a DWORD at offset 4. Any other type fills a fixed 544-byte
 * packet with one 32-byte slot per name and no length field. Deserialize always returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

public class ChannelNameSetRequest
  implements IPDU
{
  public String[] mChannelNames;
  public int mType;
  
  public ChannelNameSetRequest(String[] names, int type)
  {
    this.mChannelNames = names;
    this.mType = type;
  }
  
  public boolean Deserialize(byte[] data)
  {
    return false;
  }
  
  public byte[] Serialize()
  {
    if (this.mType != 1)
    {
      // fixed layout: one 32-byte slot per channel name after the header
      byte[] data = new byte[544];
      data[0] = (byte) 0xc6;
      // Slots begin at offset 32, so 544 bytes hold 16 names. A 17th name throws. A name over 32
      // bytes spills into the next slot, where the following name overwrites it, and in the last
      // slot it throws.
      int length = this.mChannelNames.length;
      try
      {
        for (int i = 0; i < length; i++)
        {
          // The method text is copied again on each pass. With zero names it is never written.
          byte[] method = "config".getBytes("utf-8");
          System.arraycopy(method, 0, data, 8, method.length);
          byte[] bName = this.mChannelNames[i].getBytes("utf-8");
          System.arraycopy(bName, 0, data, (i + 1) * 32, bName.length);
        }
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
        return null;
      }
      return data;
    }
    // Unlike the fixed layout, a null or empty list returns null here.
    if ((this.mChannelNames == null) || (this.mChannelNames.length <= 0)) {
      return null;
    }
    StringBuffer name = new StringBuffer();
    int length = this.mChannelNames.length;
    // Names {"A","B","C"} become A&&B&&C, which is 7 bytes, so the packet is 39 bytes.
    for (int i = 0; i < length; i++)
    {
      name.append(this.mChannelNames[i]);
      if (i != length - 1) {
        name.append("&&");
      }
    }
    byte[] bName = null;
    try
    {
      bName = name.toString().getBytes("utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    if (bName == null) {
      return null;
    }
    int buflen = bName.length;
    byte[] data = new byte[32 + buflen];
    
    data[0] = (byte) 0xc6;
    
    ExtByte.DWORD(data, 4, buflen);
    try
    {
      byte[] method = "config".getBytes("utf-8");
      System.arraycopy(method, 0, data, 8, method.length);
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
      return null;
    }
    System.arraycopy(bName, 0, data, 32, buflen);
    return data;
  }
}
