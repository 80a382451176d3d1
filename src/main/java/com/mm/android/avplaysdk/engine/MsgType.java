/*
 * SEND_DATA asks the engine thread to feed one player, and EXIT ends its loop.
 */
package com.mm.android.avplaysdk.engine;

enum MsgType {
	MSG_TYPE_SEND_DATA,
	MSG_TYPE_EXIT
}
