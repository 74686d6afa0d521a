/*
 * String names for a switch class and its properties, plus integer result codes in which zero
 * means success and each kind of failure has its own negative value.
 */
package com.obroren.ezsetup.transport;

public interface XMLConstants {
	public static final String OBROREN_SWITCH = "Obroren_Switch";

	public static final String OBROREN_SWITCH_OutBandIPAddressList = "OutBandIPAddressList";

	public static final String OBROREN_SWITCH_OutBandMask = "OutBandMask";

	public static final String OBROREN_SWITCH_Gateway = "Gateway";

	public static final String OBROREN_SWITCH_FirmwareVersion = "FirmwareVersion";

	public static final String OBROREN_SWITCH_IPV6ADDR = "OutBandIPV6Address";

	public static final String OBROREN_SWITCH_IPV6PREFIX = "OutBandIPV6Prefix";

	public static final String OBROREN_SWITCH_DHCP = "DHCP";
	
	public static final String OBROREN_SWITCH_TYPE = "Model";

	public static final String CREATION_CLASS_NAME = "CreationClassName";

	public static final String PROPERTY_NAME = "Name";

	public static final int SUCCESS = 0;

	/**
	 * The failure codes run from -1 to -6 with no gaps, so any negative result marks a failure.
	 */
	public static final int ERROR_NULL_DATA = -1;

	public static final int ERROR_INVALID_RESPONSE = -2;

	public static final int ERROR_INVALID_CLASS = -3;

	public static final int ERROR_INCOMPLETE_CLASS = -4;

	public static final int ERROR_INVALID_OPCODE = -5;

	public static final int ERROR_ACK_NOT_RECEIVED = -6;
}
