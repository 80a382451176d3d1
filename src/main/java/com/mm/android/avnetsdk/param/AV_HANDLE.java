package com.mm.android.avnetsdk.param;

/**
 * Handle of a logged-in device or of one of its streams; the modules cast it back to their own class.
 */
public interface AV_HANDLE {
}
