package com.obroren.web.common;

import com.obroren.web.secsan.WLHtmlParser;

import java.util.Iterator;

/**
 * Helpers for the data that a switch's web server returns.
 */
public class SwitchUtil {

	/**
	 * Parses the --BEGIN/--END blocks of a switch's reply.
	 * 
	 * @param data the reply
	 * @return an Iterator of one HashMap a block, or null if the reply cannot be parsed
	 */
	public static Iterator parseInputStream(String data) {
		try {
			return WLHtmlParser.parse(data).iterator();
		} catch (DataException e) {
			Debug.printTrace(e);
			return null;
		}
	}
}
