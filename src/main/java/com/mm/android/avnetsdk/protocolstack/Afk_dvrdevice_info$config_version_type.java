package com.mm.android.avnetsdk.protocolstack;

public enum Afk_dvrdevice_info$config_version_type
{
  /**
   * A new Afk_dvrdevice_info leaves config_vresion null until one is assigned.
   */
  binary, f5, f6;
  
  private Afk_dvrdevice_info$config_version_type() {}
}
