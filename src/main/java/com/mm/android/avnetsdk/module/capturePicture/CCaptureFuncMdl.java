package com.mm.android.avnetsdk.module.capturePicture;

import com.mm.android.avnetsdk.module.CFuncMdl;

/**
 * Recorder-side snapshots; the captures register with the device themselves.
 */
public class CCaptureFuncMdl extends CFuncMdl {
}
