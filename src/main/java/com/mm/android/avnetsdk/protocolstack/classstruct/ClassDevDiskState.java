/*
 * Holds one disk's state as reported by a device: its total and free size in megabytes, status,
 * disk number, partition count and signal byte, all printed on one line by toString.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

public class ClassDevDiskState 
{
	/*硬盘容量，单位为M*/
	public int    dwVolume;

	/*硬盘空闲空间，单位为M*/
	public int    dwFreeSpace;

	/*硬盘状态*/
	public byte   dwStatus;

	/*硬盘号*/
	public byte   bDiskNum;

	/*分区数*/
	public byte   bSubareaNum;

	public byte   bSignal;
	
	@Override
	public String toString()
	{
		return String.format("dwVolume: %d  dwFreeSpace: %d dwStatus: %d bDiskNum: %d  bSubareaNum: %d bSignal: %d",
				              dwVolume,dwFreeSpace,dwStatus,bDiskNum,bSubareaNum,bSignal);
	}
}
