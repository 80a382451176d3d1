/*
 * Reads the one-byte return code at offset 12 of a reply, which therefore needs at least 13 bytes;
 * bOK is true only when that code is 0.
 */
package com.mm.android.avnetsdk.protocolstack;

public class F6CommonResponse implements IPDU {
    public boolean bOK = false;
    public byte nRetCode = 0;
    public Object value;

    @Override
    public boolean Deserialize(byte[] buff) {
        nRetCode = buff[12];
        bOK = nRetCode == 0 ? true : false;
        return true;
    }

    @Override
    public byte[] Serialize() {
        return null;
    }
}
