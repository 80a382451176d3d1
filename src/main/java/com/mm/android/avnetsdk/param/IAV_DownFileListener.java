/*
 * Callbacks a download reports through: progress as value against total file size, and record info
 * for a time range.
 */
package com.mm.android.avnetsdk.param;

import java.util.List;

public interface IAV_DownFileListener {

	public int onDownPos(int value, int fileSize);

	public void onRecordInfo(Object nDownLoad, AV_Time beginTime, AV_Time endTime, List recordList);
}
