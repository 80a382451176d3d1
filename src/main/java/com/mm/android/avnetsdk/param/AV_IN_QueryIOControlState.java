package com.mm.android.avnetsdk.param;

/**
 * 查询开关量状态输入参数: 1 报警输入, 2 本地报警, 7 输出触发方式
 */
public class AV_IN_QueryIOControlState {
	public int emType;
}
