package com.mm.android.avplaysdk.indexer;

/**
 * Told of each I-frame an indexer finds.
 */
public interface IIndexListener {
	boolean onAddOneIndex(IndexInfo index);
}
