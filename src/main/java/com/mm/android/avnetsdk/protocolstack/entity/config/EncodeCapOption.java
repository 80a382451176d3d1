/*
 * Lists one channel's encoding capabilities: its bit-rate and frame-rate limits, buffer times and
 * ROI count, plus the supported audio, video, resolution and H.264 profile lists, each starting
 * empty.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

import java.util.ArrayList;
import java.util.List;

public class EncodeCapOption 
{
	public String Channle;

	public int BitRateMax;

	public int BitRateMin;

	public int FPSMax;
	public int MaxBufferTime;
	public int AudioMaxBufferTime;
	public int MaxROICount;
    public List AudioCompressionTypes= new ArrayList();
    
    public List VideoCompressionTypes= new ArrayList();
    public List VideoResolutionTypes= new ArrayList();
    
    public List H264Profile = new ArrayList();

}
