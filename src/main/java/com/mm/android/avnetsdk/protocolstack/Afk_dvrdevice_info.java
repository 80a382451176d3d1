package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;

import java.util.HashMap;

/**
 * Device description filled in after login. Capability ints start at -1 so they read as unset
 * rather than 0. Array, map and config-version fields start null and need null checks before use.
 */
public class Afk_dvrdevice_info
{

    public int     protocol_version;
    public String  szDevType;
    public int     type;
    public int     StreamCap;
    public int     ImageSizeMask;
    public int     EncodeModeMask;
    public int[]     ImageSizeMask_Assi;
    public  int     MaxEncodePower;
    public int     MaxSupportChannel;
    public int     mbEncodeCap;
    public int     IsQuickConfig;
    public String strMac;
    public boolean bAutoRegister;
    public String strRandom;
    public int enctype;
    public boolean ispreview;
    public boolean ispal;
    public boolean istrans;
    public boolean istalk;
    public byte[]  sessionId;
    public int alarminputcount;
    public int alarmoutputcount;
    public int channelcount;
    public int AnalogChnNum;
    public int version;
    public Afk_dvrdevice_info$config_version_type config_vresion;
    public ClassPrevideoCapture[] mPreCapture;
    public String strBackRandom;
    public HashMap mExtraMap;
    public HashMap mMainMap;

    public Afk_dvrdevice_info()
    {
        // Fields not listed here (channel counts, flags, version) keep the Java default of 0 or
        // false.
        StreamCap						= -1;
        ImageSizeMask				= -1;
        EncodeModeMask 			= -1;
        ImageSizeMask_Assi   = null;
        MaxEncodePower			= -1;
        MaxSupportChannel        = -1;
        mbEncodeCap				= -1;
        mPreCapture				= null;
        mExtraMap						= null;
        mMainMap						= null;
        config_vresion				= null;
    }
}
