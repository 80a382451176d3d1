package com.mm.android.avnetsdk.param;

import java.util.HashMap;

/**
 * 设置报警开关量的工作模式时，输入参数列表结构体
 * 
 */
public class AV_IN_IOControl {
	/* 此参数用来表示要操作的IO开关量类型 */
	public int emType;

	/* 开关量的工作模式，以开关量的Index位置为下标来定位每一个开关量 */
	public HashMap states;
}
