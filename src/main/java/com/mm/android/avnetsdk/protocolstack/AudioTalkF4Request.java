/*
 * Builds a talk command as text: a 32-byte header with 0xf4 at byte 0 and the body length as a
 * DWORD at offset 4, followed by CRLF-separated key:value lines that end with a blank line.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class AudioTalkF4Request
  implements IPDU
{
  public int m_nEncodeType = 0;
  public boolean m_bStart = true;
  
  public int mChannel = 0;
  public int mConnectID = 0;
  public int mTransactionID = 0;
  
  public boolean Deserialize(byte[] data)
  {
    return false;
  }
  
  public byte[] Serialize()
  {
    // State is written as 1 to start and 0 to stop.
    String sendText = String.format("TransactionID:%d\r\nMethod:GetParameterNames\r\nParameterName:Dahua.Device.Network.Talk.General\r\nChannel:%d\r\nEncodeFormat:%d\r\nState:%d\r\nConnectionID:%d\r\n\r\n", new Object[] { Integer.valueOf(this.mTransactionID), Integer.valueOf(this.mChannel), Integer.valueOf(this.m_nEncodeType), Integer.valueOf(this.m_bStart ? 1 : 0), Integer.valueOf(this.mConnectID) });
    
    // Length counts chars while getBytes uses the platform charset. The text is all ASCII letters,
    // digits and punctuation, so the char and byte counts match.
    int length = sendText.length();
    byte[] data = new byte[32 + length];
    data[0] = (byte) 0xf4;
    System.arraycopy(sendText.getBytes(), 0, data, 32, sendText.length());
    ExtByte.DWORD(data, 4, length);
    return data;
  }
}
