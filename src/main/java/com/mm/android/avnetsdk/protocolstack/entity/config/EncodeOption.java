/*
 * Holds one encoding setup shared by a list of channels: whether video is on, its size, quality,
 * frame rate, GOP, bit rate and format, the matching audio settings, a profile, a custom
 * resolution name and a region.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

import java.util.ArrayList;
import java.util.List;

public class EncodeOption 
{
	/**
	 * Starts as an empty list, so callers can add to it directly, while Region starts as null.
	 */
	public List Channels = new ArrayList();

	public boolean VideoEnable;

	public int VideoWidth;

	public int VideoHeight;

	// 图像质量
	public int VideoQuality;
	// 图像质量范围
	public int VideoQualityRange;
	public int VideoFPS;
	public int VideoGOP;
	public int VideoBitRate;
	public String VideoBitRateControl;
	public int VideoSize;
	public String VideoCompression;
	public String VideoPack;
	/**音频配置*/
	public boolean AudioEnable;
	public String AudioCompression;
	//采样频率
	public int AudioFrequency;
	//打包方式
	public String AudioPack;
	//数据位深
	public int AudioDepth;
	//音频模式
	public int AudioMode;
	//数据包长度
	public int AudioPacketPeriod;
	public String VideoProfile;
	public String VideoCustomResolutionName;
	public Rect Region;
}
