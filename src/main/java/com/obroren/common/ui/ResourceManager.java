package com.obroren.common.ui;

/**
 * Settings of the program's resources.
 */
public class ResourceManager {

	private static boolean englishOnly = false;

	/** Whether the resources are the English ones only, whatever the locale. */
	public static void setEnglishOnly(boolean only) {
		englishOnly = only;
	}

	public static boolean isEnglishOnly() {
		return englishOnly;
	}
}
