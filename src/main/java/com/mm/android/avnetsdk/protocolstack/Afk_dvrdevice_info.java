/*
 * Holds one device's login and capability data as public fields that callers read and write
 * directly. The only logic is the constructor's choice of starting values. Two nested enums supply
 * named constants, and config_vresion holds one of the three config_version_type values.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;

import java.util.HashMap;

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
    /**
     * Holds binary, f5 or f6, and stays null until a caller assigns it.
     */
    public Afk_dvrdevice_info.config_version_type config_vresion;
    public ClassPrevideoCapture[] mPreCapture;
    public String strBackRandom;
    /**
     * Both maps are raw HashMaps with no type parameters, so entries are unchecked and readers
     * must cast what they get out.
     */
    public HashMap mExtraMap;
    public HashMap mMainMap;

    public Afk_dvrdevice_info()
    {
        // Capability fields start at -1 instead of Java's default 0, and the array, maps and
        // config_vresion start null. Fields not set here, such as protocol_version, the channel
        // and alarm counts, the booleans and sessionId, keep 0, false or null.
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

	public enum afk_device_info_type
	{
	  /**
	   * These constants carry no fields or behaviour here. Ordinals follow declaration order, so
	   * inserting a constant shifts the ordinal of every later one.
	   */
	  dit_special_cap_flag, dit_protocol_version, dit_talk_encode_type, dit_recordprotocol_type, dit_logprotocol_type, dit_session_id, dit_ether_flag, dit_talk_use_mode, dit_card_query, dit_alarmin_num, dit_talk_encode_list, dit_audio_alarmin_num, dit_dev_type, dit_alarm_listen_use_mode, dit_multiplay_flag, dit_heart_beat, dit_device_task, dit_execute_task, dit_online_flag, dit_config_authority_mode, dit_user_name, dit_set_callback, dit_asyn_timeout, dit_firstqueryrecord_flag, dit_nvd_playback_flag, dit_svr_alarm_flag, dit_ether_info, dit_login_device_flag, dit_quick_config, dit_cleanres_flag, dit_talk_channel_flag, dit_gently_playback_flag;

	  private afk_device_info_type() {}
	}

	public enum config_version_type
	{
	  binary, f5, f6;

	  private config_version_type() {}
	}
}
