package com.mm.android.avnetsdk.param;

/**
 * Media description passed with stream data; none is known for raw packets.
 */
public class AV_MediaInfo {
}
