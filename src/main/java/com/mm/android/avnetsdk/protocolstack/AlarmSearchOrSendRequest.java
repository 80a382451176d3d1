/*
 * Builds a 32-byte command packet with no body: 0x23 at byte 0, the type at byte 8 and, for type 6
 * only, one remapped byte per mode entry from offset 12. Deserialize always returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

public class AlarmSearchOrSendRequest
  implements IPDU
{
  private byte[] mMode;
  private int mType;
  
  public boolean Deserialize(byte[] data)
  {
    return false;
  }
  
  public byte[] Serialize()
  {
    byte[] data = new byte[32];
    data[0] = 0x23;
    data[8] = ((byte)this.mType);
    // Mode 0 maps to 2, mode 1 to 0, and 2 or anything else to 1. For example, modes {0,1} give
    // bytes 2 and 0 at offsets 12 and 13. More than 20 entries index past the buffer and throw.
    if (this.mType == 6) {
      for (int i = 0; i < this.mMode.length; i++)
      {
        switch (this.mMode[i])
        {
        case 0: 
          data[(12 + i)] = 2;
          break;
        case 1: 
          data[(12 + i)] = 0;
          break;
        case 2: 
          data[(12 + i)] = 1;
          break;
        default: 
          data[(12 + i)] = 1;
        }
      }
    }
    return data;
  }
  
  public void setMode(byte[] mode)
  {
    this.mMode = mode;
  }
  
  public void setType(int type)
  {
    this.mType = type;
  }
}
