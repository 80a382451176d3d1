/*
 * Stand-in for the transport library (native in the original): the callbacks of a TCP client.
 */
package com.mm.android.tplayer;

public interface ITPListener {
    /** @return how many bytes at the end of buf were not consumed; the client keeps them. */
    int onData(int handle, byte[] buf, int dataLen);

    int onDisconnect(int handle);

    int onReconnect(int handle);

    int onSendDataAck(int handle, int sentLen);
}
