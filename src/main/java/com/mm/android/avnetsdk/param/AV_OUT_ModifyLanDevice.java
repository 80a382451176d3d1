package com.mm.android.avnetsdk.param;

/**
 * 修改局域网设备地址输出参数
 */
public class AV_OUT_ModifyLanDevice {
}
