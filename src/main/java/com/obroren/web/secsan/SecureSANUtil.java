package com.obroren.web.secsan;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides utility methods which understands tokens, keys, parsing
 * text, values etc.,
 */

public class SecureSANUtil {

	/**
	 * Returns text that falls before the specified token. If the token is
	 * specified more than once the first (lowest index) is used.
	 */
	public static String getTextBefore(String data, String token) {
		// Returns null when the token is absent. For example, getTextBefore("a = b", "=") gives
		// "a".
		int index = data.indexOf(token);
		if (index == -1)
			return null;
		return data.substring(0, index).trim();
	}

	/**
	 * Returns text that falls after the specified token. If the token is
	 * specified more than once the first (lowest index) is used.
	 */
	public static String getTextAfter(String data, String token) {
		int index = data.indexOf(token);
		if (index == -1)
			return null;
		// For example, getTextAfter("a = b", "=") gives "b".
		return data.substring(index + token.length()).trim();
	}

	/**
	 * Returns text that falls between the specified tags. If either token is
	 * specified more than once the first (lowest index) is used.
	 */
	public static String getTextBetween(String key, String startTag, String endTag) {
		int startTagIndex = key.indexOf(startTag);
		int endTagIndex = key.indexOf(endTag);
		if (startTagIndex == -1 | endTagIndex == -1)
			return null;
		// Returns null when the first end tag sits at or before the first start tag, even if a
		// later end tag follows. For example, ("]x[y]", "[", "]") gives null.
		if (startTagIndex >= endTagIndex)
			return null;
		return key.substring(startTagIndex + startTag.length(), endTagIndex).trim();
	}

	/**
	 * Data contains a set of key-value pairs in the format
	 * 
	 * <ul>
	 * <li>key=value key=value...
	 * <li>key: value\n key: value\n...
	 * </ul>
	 * 
	 * @param separator
	 *            is the key-value separator. Value is left trimmed until either
	 *            the end-of-line or the end-of-string.
	 * @return a HashMap mapping the keys to their values
	 */
	public static Map parseData(String data, String separator) {
		// Keys run from the current position to the separator, and values run to the next newline.
		// For example, parseData("a: 1\nb: 2", ":") gives {a=1, b=2}. A duplicate key keeps its
		// last value, and input with no separator gives null, not an empty map.
		if (data == null)
			return null;
		Map map = new HashMap();
		int i = 0, j, k;
		int maxi = data.length();
		int slen = separator.length();
		while (i < maxi) {
			j = data.indexOf(separator, i);
			if (j == -1)
				break;
			k = data.indexOf("\n", j + slen);
			if (k == -1)
				k = maxi;
			map.put(data.substring(i, j).trim(), data.substring(j + slen, k)
					.trim());
			i = k + 1;
		}
		if (map.isEmpty())
			return null;
		return map;
	}

	/**
	 * For a given data and start and end markers for the blocks, parses the
	 * data block i.e. key-value pairs and returns them in a Map.
	 * 
	 * @param data
	 * @param startMarker
	 * @param endMarker
	 * @param separator
	 * @return Map of key-value pairs parsed from the data between start and end
	 *         markers.
	 */
	public static Map parseData(String data, String startMarker, String endMarker,
			String separator) {
		int startTagIndex = data.indexOf(startMarker);
		int endTagIndex = data.indexOf(endMarker);
		if (startTagIndex == -1 || endTagIndex == -1
				|| (startTagIndex + startMarker.length()) >= endTagIndex) {
			return null;
		}
		Map map = new HashMap();
		int i = startTagIndex + startMarker.length();
		int maxi = endTagIndex;
		int slen = separator.length();
		int j, k;
		while (i < maxi) {
			j = data.indexOf(separator, i);
			// A separator past the end marker ends parsing, so pairs never extend beyond the
			// block.
			if (j == -1 || j > maxi)
				break;
			k = data.indexOf("\n", j + slen);
			if (k == -1 || k > maxi)
				k = maxi;
			map.put(data.substring(i, j).trim(), data.substring(j + slen, k).trim());
			i = k + 1;
		}
		if (map.isEmpty()) {
			return null;
		}
		return map;
	}

	/**
	 * For a given data and start and end markers for the blocks, parses only
	 * one page of data block i.e. key-value pair.
	 * 
	 * @param data
	 * @param startMarker
	 * @param endMarker
	 * @param separator
	 * @return data - value part for a key passed as separator.
	 */
	public static String parseSingleBlock(String data, String startMarker,
			String endMarker, String separator) {
		int startTagIndex = data.indexOf(startMarker);
		int endTagIndex = data.indexOf(endMarker);
		if (startTagIndex == -1 || endTagIndex == -1
				|| (startTagIndex + startMarker.length()) >= endTagIndex) {
			return null;
		}
		// key-value pair is between start and end markers.
		int i = startTagIndex + startMarker.length();
		int j = endTagIndex;
		int slen = separator.length();
		int k = data.indexOf(separator, i);
		if (k == -1 || k > j)
			return null;
		// Returns everything after the first separator up to the end marker. For example,
		// ("<x>k=v</x>", "<x>", "</x>", "=") gives "v".
		return data.substring(k + slen, endTagIndex).trim();
	}

	/**
	 * Compares the strings for equality, ignoring case.
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static boolean match(String data, String key) {
		// A null key gives false; a null data throws NullPointerException.
		return data.equalsIgnoreCase(key);
	}
}
