package com.mm.android.avnetsdk.operate;

/**
 * Kind of a pending request. Sequence ops are matched by their sequence id, the others by this type,
 * so only one op of each other type waits per device; NULL ops are never queued.
 */
public enum OpType {
	NULL, F4_F5_F6_SEQUENCE, REQ_LOGIN, REQ_CFG_GET_ENCODE, REQ_CFG_SET, REQ_CFG_GET_CHANNEL_NAME,
	REQ_MEDIA_ABILITY, REQ_UA_AUTH_LIST, REQ_UA_USER_ACCOUNT, REQ_UA_USER_MODIFYPW, REQ_ALARM_SEARCH,
	REQ_SEARCH_RECORD, REQ_AUDIO_TALK, REQ_SI_VIDEO_PROPERTY, REQ_SI_DEVICE_ATTR, REQ_SI_DEVICE_ID,
	REQ_SI_DEVICE_VERSION, REQ_SI_AUDIO_TALK_FORMAT, REQ_SI_DEVICE_FUN_LIST, REQ_SI_DEVICE_DISK,
	REQ_SI_DEVICE_PICTURE, REQ_SI_FRONT_CAPTURE, EXT_Dahua_Device_Network_ControlConnection_Passive
}
