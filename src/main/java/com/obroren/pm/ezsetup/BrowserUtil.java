/*
 * Opens a URL in a new browser window, calling the Browser helper's init only before the first
 * display, tracked by a static flag.
 */
package com.obroren.pm.ezsetup;

import com.Ostermiller.util.Browser;

public class BrowserUtil
{
	private static boolean init = false;
	
	private static void mayInit()
	{
		if (!init)
		{
			Browser.init();
			init = true;
		}
	}
	
	public static void openNewBrowser(String url) throws Exception
	{
		mayInit();
		Browser.displayURLinNew(url);
	}
	
	/**
	 * Manual check that opens one fixed page and prints the stack trace of any failure.
	 */
	public static void main(String[] args)
	{
		try 
		{
			BrowserUtil.openNewBrowser("http://www.google.com");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
