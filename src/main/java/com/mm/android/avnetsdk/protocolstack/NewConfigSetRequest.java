/*
 * Builds a config-write request by joining a JSON prefix, naming the one-based channel and config
 * name, with the caller's m_buffer body. It uses the same 0xf5 header as the get request: the
 * length of everything after the 32-byte header at offset 4 and the sequence number at offset 8.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class NewConfigSetRequest implements IPDU {

    public int m_nChannel;

    public int m_nSequence;

    public String m_strCfgName;

    /**
     * Must hold a JSON object starting with '{' and be at least one byte long.
     */
    public byte[] m_buffer;

    @Override
    public boolean Deserialize(byte[] buffer) {
        // Returns true without reading the buffer.
        return true;
    }

    @Override
    public byte[] Serialize() {
        String szContent = String.format("{\"Request\":{\"Channel\":%d,\"Name\":\"%s\",\"OperateType\":\"SetConfig\"},",
                m_nChannel + 1, m_strCfgName);
        // The first byte of m_buffer is skipped so its body continues the JSON object opened above
        byte[] buffer = new byte[32 + szContent.length() + (m_buffer.length - 1)];
        buffer[0] = (byte) 0xf5;
        ExtByte.DWORD(buffer, 4, buffer.length - 32);
        ExtByte.DWORD(buffer, 8, m_nSequence);
        System.arraycopy(szContent.getBytes(), 0, buffer, 32, szContent.length());
        // Example: the prefix {"Request":{...,"OperateType":"SetConfig"}, followed by m_buffer
        // {"Config":x} becomes {"Request":{...},"Config":x}.
        System.arraycopy(m_buffer, 1, buffer, 32 + szContent.length(), m_buffer.length - 1);
        return buffer;
    }

}
