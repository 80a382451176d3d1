package com.mm.android.avnetsdk.param;

/**
 * 实时监视输出参数
 */
public class AV_OUT_RealPlay {
}
