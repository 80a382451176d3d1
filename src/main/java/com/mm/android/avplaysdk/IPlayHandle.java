package com.mm.android.avplaysdk;

/**
 * Handle of an open player.
 */
public interface IPlayHandle {
}
