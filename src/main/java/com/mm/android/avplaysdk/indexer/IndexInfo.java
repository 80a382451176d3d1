package com.mm.android.avplaysdk.indexer;

/**
 * One I-frame of a file: its time and its position in the file.
 */
public class IndexInfo {
	public int nDateTime;
	public long nFilePos;
}
