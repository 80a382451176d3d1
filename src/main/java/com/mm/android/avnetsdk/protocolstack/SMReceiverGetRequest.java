/*
 * Serializes a text GetParameterValues request for the mobile event-message configuration, taking
 * the transaction id from m_sequence. The UTF-8 body follows a 32-byte header in which only byte 0
 * and the body length at offset 4 are set.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

public class SMReceiverGetRequest implements IPDU
{
    public int m_sequence = 0;

    @Override
    public boolean Deserialize(byte[] data)
    {
        return false;
    }

    @Override
    public byte[] Serialize()
    {
        String format =
            "TransactionID:%d\r\n"
                + "Method:GetParameterValues\r\n"
                + "ParameterName:Dahua.Device.Network.Mobile.EventMessageSending.Cfg\r\n";
        String msg = String.format(format, m_sequence);
        byte[] b = null;
        try
        {
            b = msg.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        byte[] nDataSend = new byte[32 + b.length];
        nDataSend[0] = (byte)0xf4;
        
        ExtByte.DWORD(nDataSend, 4, b.length);

        System.arraycopy(b, 0, nDataSend, 32, b.length);
        return nDataSend;
    }
}
