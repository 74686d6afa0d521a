/*
 * Converts between booleans and the textual spellings true/false, on/off, 1/0 and yes/no.
 */
package com.obroren.web.secsan;

public class ObrorenBoolean {

	public static boolean toBooleanValue(String s) {
		// Null or blank input throws; any other unknown text gives false, and yes alone is
		// case-sensitive, so Yes yields false while ON yields true.
		if (s == null || s.trim().length() == 0) throw new IllegalArgumentException();
		return s.equalsIgnoreCase("true") || s.equals("yes") || s.equalsIgnoreCase("on")
			|| s.equalsIgnoreCase("1");
	}
	
	public static Boolean toBoolean(String s) {
		return new Boolean(ObrorenBoolean.toBooleanValue(s));
	}
	
	public static String toTrueString(boolean b) {
		return b?"true":"false";
	}
	
	public static String toOnString(boolean b) {
		return b?"on":"off";
	}
	
	public static String toNumberString(boolean b) {
		return b?"1":"0";
	}
	
	public static String toYesString(boolean b) {
		return b?"yes":"no";
	}
	
}
