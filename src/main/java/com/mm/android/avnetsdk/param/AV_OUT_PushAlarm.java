package com.mm.android.avnetsdk.param;

/**
 * 报警推送输出参数
 */
public class AV_OUT_PushAlarm {
}
