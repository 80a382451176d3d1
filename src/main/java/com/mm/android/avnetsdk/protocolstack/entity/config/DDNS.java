/*
 * The set of DDNS service entries, one DDNSOption each.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * DDNS services.
 */
public class DDNS {
	public DDNSOption[] tables;
}
