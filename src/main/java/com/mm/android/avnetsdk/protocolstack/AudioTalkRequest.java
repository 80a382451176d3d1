/*
 * Builds a fixed 32-byte talk command with code 0x1d, where byte 8 is 2 to start or 3 to stop and
 * byte 13 carries the encode type truncated to one byte.
 */
package com.mm.android.avnetsdk.protocolstack;

public class AudioTalkRequest
  implements IPDU
{
  public int m_nEncodeType = 0;
  public boolean m_bStart = true;
  
  public boolean Deserialize(byte[] data)
  {
    return false;
  }
  
  public byte[] Serialize()
  {
    byte[] data = new byte[32];
    data[0] = 0x1d;
    data[8] = ((byte)(this.m_bStart ? 2 : 3));
    data[12] = 0;
    data[13] = ((byte)this.m_nEncodeType);
    return data;
  }
}
