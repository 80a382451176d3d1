package com.mm.android.avplaysdk;

/**
 * Flow control of a network playback: told how many milliseconds of data the player still holds,
 * so the source can pause or resume its download.
 */
public interface IInputDataListener {
	void onInputData(int nRemainTime);
}
