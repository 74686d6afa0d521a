package com.obroren.ezsetup.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * The XML type of each property of the CAL classes that EZSwitchSetup writes.
 */
public class AutoXMLTypes implements XMLConstants {

	private static final Map TYPES = new HashMap();

	static {
		TYPES.put(OBROREN_SWITCH + "." + OBROREN_SWITCH_OutBandIPAddressList, "string");
		TYPES.put(OBROREN_SWITCH + "." + OBROREN_SWITCH_OutBandMask, "string");
		TYPES.put(OBROREN_SWITCH + "." + OBROREN_SWITCH_Gateway, "string");
		TYPES.put(OBROREN_SWITCH + "." + OBROREN_SWITCH_DHCP, "boolean");
		TYPES.put(OBROREN_SWITCH + "." + OBROREN_SWITCH_TYPE, "string");
		TYPES.put(OBROREN_SWITCH + "." + OBROREN_SWITCH_FirmwareVersion, "string");
		TYPES.put(OBROREN_SWITCH + "." + CREATION_CLASS_NAME, "string");
		TYPES.put(OBROREN_SWITCH + "." + PROPERTY_NAME, "wwn");
	}

	/**
	 * @return the XML type of the property of the class, or null if it has none.
	 */
	public static String getXMLType(String className, String property) {
		return (String) TYPES.get(className + "." + property);
	}
}
