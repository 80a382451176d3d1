package com.mm.android.avnetsdk.module.talk;

import com.mm.android.avnetsdk.module.CFuncMdl;

/**
 * Voice talk with a recorder; a talk registers with the device itself.
 */
public class CTalkFuncMdl extends CFuncMdl {
}
