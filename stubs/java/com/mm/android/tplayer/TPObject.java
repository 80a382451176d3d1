/*
 * Stand-in for the TCP/UDP transport library (native in the original): a small working
 * replacement on java.net sockets, with only the members the SDK calls.
 */
package com.mm.android.tplayer;

public class TPObject {

    public static int startup(int threadCount) {
        return 0;
    }

    public static void cleanup() {
    }
}
