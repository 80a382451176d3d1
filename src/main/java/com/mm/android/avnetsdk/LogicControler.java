package com.mm.android.avnetsdk;

/**
 * Switches of the SDK's own logic.
 */
public class LogicControler {
	/* 跳过防盗版检查 */
	public boolean isSkipCheckPirate = false;
	/* OEM 名称，登录时使用 */
	public String oemString = "none";
}
