/*
 * Holds the path of the file that a recording is written to.
 */
package com.mm.android.avnetsdk.param;

/**
 * 录像输入参数
 */
public class AV_IN_StartRecord {
	public String filePath;
}
