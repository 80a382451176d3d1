package com.mm.android.avnetsdk.param;

/**
 * 云台控制输出参数
 */
public class AV_OUT_PTZ {
}
