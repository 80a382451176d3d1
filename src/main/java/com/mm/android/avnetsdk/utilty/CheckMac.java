/*
 * Keeps a process-wide list of MAC addresses loaded from XML and answers whether a given address
 * is on it. LoadMac clears both static lists, then parses <config>. Each <mac> text becomes an
 * exact entry, and each <macs> block's <start> and <end> become a range. CheckMacValid first looks
 * for an exact string match, then treats the address and the range bounds as hexadecimal numbers
 * and tests inclusive containment. LoadMac must run before any check can succeed.
 */
package com.mm.android.avnetsdk.utilty;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

public class CheckMac 
{
	static ArrayList mMacList = new ArrayList();
	static ArrayList mMacParList = new ArrayList(); //mac起的一段一段的数据
	
	public static boolean CheckMacValid(String mac)
	{
		boolean vaild = false;
		
		vaild = mMacList.contains(mac);
		if (vaild)
		{
			return vaild;
		}
		else
		{
			// 判断 mac 是否落在某个 start~end 范围内
			int size = mMacParList.size(); 
			try
			{
				// The address must be plain hex digits, so "0000000000A0" is 160 and lies inside a
				// range from 0 to FF. Separators such as colons throw, and any parse failure ends
				// the search with false.
				long macint = Long.parseLong(mac, 16);
				
				for (int i = 0; i < size; i++) 
				{
					MacBean macbean = (MacBean) mMacParList.get(i);
					
					long startint = Long.parseLong(macbean.start, 16);
					
					long endint = Long.parseLong(macbean.end, 16);
					
					if(macint >= startint && macint <= endint)
					{
						vaild = true;
						break;
					}
					else
					{
						vaild = false;
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		
		return vaild;
	}
	
	
	public static void LoadMac(InputStream inputstream)
	{
		clean();
		// The start and end texts are written into this one shared bean while parsing. The end
		// listener for macs copies it into a new MacBean, so each stored range keeps its own
		// values.
		final MacBean bean = new MacBean();
		
		RootElement root = new RootElement("config");
		root.getChild("mac").setEndTextElementListener(
				new EndTextElementListener()
				{
					@Override
					public void end(String body)
					{
						if (body != null) {
							mMacList.add(body);
						}
					}

				});
		Element server = root.getChild("macs");
		server.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
				MacBean macbean = new MacBean();
				macbean.start = bean.start;
				macbean.end = bean.end;
				mMacParList.add(macbean);
			}
		});

		server.getChild("start").setEndTextElementListener(
				new EndTextElementListener()
				{
					@Override
					public void end(String body)
					{
						if (body != null) {
							bean.start = body;
						}

					}
				});

		server.getChild("end").setEndTextElementListener(
				new EndTextElementListener()
				{
					@Override
					public void end(String body)
					{

						if (body != null) {
							bean.end = body;
						}
					}
				});
		try
		{
			// Parse errors are only printed, and entries read before the error stay in the lists.
			Xml.parse(inputstream, Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void clean()
	{
		mMacList.clear();
		mMacParList.clear();
	}
}
