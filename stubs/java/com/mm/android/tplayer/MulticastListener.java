/*
 * Stand-in for the transport library (native in the original): receives search answers.
 */
package com.mm.android.tplayer;

public interface MulticastListener {
    int onData(byte[] data, int len);
}
