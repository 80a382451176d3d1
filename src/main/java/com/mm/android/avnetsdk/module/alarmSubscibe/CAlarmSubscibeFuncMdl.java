package com.mm.android.avnetsdk.module.alarmSubscibe;

import com.mm.android.avnetsdk.module.CFuncMdl;

/**
 * Alarm and GPS subscriptions; a subscription registers with the device itself.
 */
public class CAlarmSubscibeFuncMdl extends CFuncMdl {
}
