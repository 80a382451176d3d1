package com.mm.android.avnetsdk.param;

/**
 * 局域网搜索输出参数
 */
public class AV_OUT_SearchLanDevice {
}
