package com.mm.android.avnetsdk.protocolstack;

public enum Afk_dvrdevice_info$afk_device_info_type
{
  /**
   * Each constant's ordinal() follows declaration order. Inserting or reordering constants shifts
   * the ordinal of every later one.
   */
  dit_special_cap_flag, dit_protocol_version, dit_talk_encode_type, dit_recordprotocol_type, dit_logprotocol_type, dit_session_id, dit_ether_flag, dit_talk_use_mode, dit_card_query, dit_alarmin_num, dit_talk_encode_list, dit_audio_alarmin_num, dit_dev_type, dit_alarm_listen_use_mode, dit_multiplay_flag, dit_heart_beat, dit_device_task, dit_execute_task, dit_online_flag, dit_config_authority_mode, dit_user_name, dit_set_callback, dit_asyn_timeout, dit_firstqueryrecord_flag, dit_nvd_playback_flag, dit_svr_alarm_flag, dit_ether_info, dit_login_device_flag, dit_quick_config, dit_cleanres_flag, dit_talk_channel_flag, dit_gently_playback_flag;
  
  private Afk_dvrdevice_info$afk_device_info_type() {}
}
