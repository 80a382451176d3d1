package com.mm.android.avplaysdk;

/**
 * The view a player draws into.
 */
public interface IPlayView {
	void render();

	void enableRender(boolean bEnable);

	boolean getEnableRender();

	void setPlayer(AVPlayer player);

	boolean start();

	boolean stop();

	void setFrameMode(boolean bSmooth);
}
