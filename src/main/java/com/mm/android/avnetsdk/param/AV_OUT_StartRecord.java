package com.mm.android.avnetsdk.param;

/**
 * 录像输出参数
 */
public class AV_OUT_StartRecord {
}
