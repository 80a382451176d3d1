package com.mm.android.avnetsdk.module.sysOperation;

import com.mm.android.avnetsdk.module.CFuncMdl;

/**
 * System operations of a recorder; none is offered yet.
 */
public class CsysOperationFuncMdl extends CFuncMdl {
}
