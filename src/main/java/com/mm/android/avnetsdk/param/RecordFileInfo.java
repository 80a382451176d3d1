package com.mm.android.avnetsdk.param;

/**
 * One recording found by a record search.
 */
public class RecordFileInfo {
	public AV_Time startTime;
	public AV_Time endTime;
	public int nDriveNo;
	public int nStartCluster;
	public int RecType;
	public int HInt;
}
