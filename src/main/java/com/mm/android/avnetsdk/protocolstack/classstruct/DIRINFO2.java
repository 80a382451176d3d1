/*
 * Describes one recorded file on a device's storage: its card and drive, start cluster, size,
 * start and end times split into separate fields, record type and alarm byte.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

public class DIRINFO2 {

	/**
	 * These bytes mirror single-byte C fields, so any value above 127 reads as negative.
	 */
	public byte HInt ; //char HInt;
	public byte nCardNo;// unsigned char nCardNo; 
	public byte nDriveNo;// unsigned char nDriveNo;   
	public byte nAudioOrVideo;// BYTE nAudioOrVideo;
	public int nStartCluster;// INT  nStartCluster;
	public int nFileSize;// int nFileSize;
	public int nSYear;//  starttime
	public int  nSMonth;
	public int   nSDay;
	public int  nSHour;
	public int  nSMin;
	public int  nSSec;
	
	
	public int  nEYear;//  endtime
	public int  nEMonth;  
	public int  nEDay;   
	public int  nEHour;   
	public int  nEMin;   
    public int  nESec;

    
	public byte RecType; 
	public byte  ImportantRecID;// 重要录象组ID号 
	   
	public byte alarm; 
	    
	
	@Override
	public String toString()
	{
		// Prints only the record type and both times, zero-padded, so a month of 3 prints as 03
		// and a year of 5 as 0005.
		return String.format("Type:%d STime=%04d-%02d-%02d %02d:%02d:%02d, ETime=%04d-%02d-%02d %02d:%02d:%02d",RecType,nSYear,nSMonth,nSDay,nSHour,nSMin,nSSec,
				             nEYear,nEMonth,nEDay,nEHour,nEMin,nESec);
	}

}
