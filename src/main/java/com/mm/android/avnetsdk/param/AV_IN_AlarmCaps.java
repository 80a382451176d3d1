package com.mm.android.avnetsdk.param;

/**
 * 报警能力输入参数
 */
public class AV_IN_AlarmCaps {
}
