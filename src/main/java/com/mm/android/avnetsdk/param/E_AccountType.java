/*
 * Account operations; password change is the only one.
 */
package com.mm.android.avnetsdk.param;

/**
 * Account operations.
 */
public enum E_AccountType {
	MODIFY_PASSWORD
}
