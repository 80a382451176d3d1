/*
 * Serializes a text SetParameterValues request for the mobile event-message configuration: enable
 * flag, type, title and one Receivers line per mobile number, behind a 32-byte header.
 * SMReceiverSetRequest matches it in every other respect, but this class takes the transaction id
 * from SequenceHelper.getNextID() at serialize time rather than from a field.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.io.UnsupportedEncodingException;

public class SMReceiverRequest implements IPDU
{

    /**
     * Each number becomes its own "Receivers:" line after the Title line; null adds no such lines.
     */
    public String[] m_mobileNumbers = null;

    public int m_enable = 0;

    public int m_type = 1;

    /**
     * Formatted with %s, so a null title is sent as the text "null".
     */
    public String m_title = null;

    public SMReceiverRequest()
    {
    }

    @Override
    public boolean Deserialize(byte[] data)
    {
        return false;
    }

    @Override
    public byte[] Serialize()
    {

        String format = "TransactionID:%d\r\n"
            + "Method:SetParameterValues\r\n"
            + "ParameterName:Dahua.Device.Network.Mobile.EventMessageSending.Cfg\r\n"
            + "Enable:%d\r\n"
            + "Type:%d\r\n"
            + "Title:%s\r\n";
        String msg =
            String.format(format, SequenceHelper.getNextID(), m_enable, m_type, m_title);

        StringBuffer mobilesBuffer = new StringBuffer();

        if (m_mobileNumbers != null)
        {
            for (String strNumber : m_mobileNumbers)
            {
                mobilesBuffer.append("Receivers:").append(strNumber).append("\r\n");
            }
        }

        msg += mobilesBuffer.toString();

        // The logged message includes every receiver number.
        Log.d("SMReceiver", msg);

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
