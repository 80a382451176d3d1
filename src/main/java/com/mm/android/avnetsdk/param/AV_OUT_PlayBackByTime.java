package com.mm.android.avnetsdk.param;

/**
 * 按时间回放输出参数
 */
public class AV_OUT_PlayBackByTime {
}
