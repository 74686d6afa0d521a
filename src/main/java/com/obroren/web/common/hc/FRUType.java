/*
 * Holds the field-replaceable unit kinds as a fixed set of shared objects, each keeping an int
 * code. The private constructor is called only by the five constants, so getInstance maps a raw
 * code onto one of them. Instances can therefore be compared by identity.
 */
package com.obroren.web.common.hc;

/**
 * Enum for FRU
 */
public class FRUType
{
	private final int type;

	public final static int FRUTYPE_UNKNOWN = -1,

	FRUTYPE_SLOT				=	0,
	FRUTYPE_POWERSUPPLY			=	1,
	FRUTYPE_FAN					=	2,
	FRUTYPE_WWN					=	3;

	/**
	 * This is the highest defined code, so the known codes are 0 to 3, and -1 means unknown.
	 */
	public final static int MAX_FRUTYPE = 3;

	public static final FRUType UNKNOWN = new FRUType(FRUTYPE_UNKNOWN);
	public static final FRUType SLOT = new FRUType(FRUTYPE_SLOT);
	public static final FRUType POWERSUPPLY = new FRUType(FRUTYPE_POWERSUPPLY);
	public static final FRUType FAN = new FRUType(FRUTYPE_FAN);
	public static final FRUType WWN = new FRUType(FRUTYPE_WWN);

	private FRUType (int type)
	{
		this.type = type;
	}

	public int getType ()
	{
		return type;
	}

	/**
	 * A code outside 0 to 3, including -1, is printed to standard error and mapped to UNKNOWN. For
	 * example, getInstance(4) logs a message and returns UNKNOWN.
	 */
	public final static FRUType getInstance (int type)
	{
		switch (type)
		{
			case FRUTYPE_SLOT:
				return SLOT;
			case FRUTYPE_POWERSUPPLY:
				return POWERSUPPLY;
			case FRUTYPE_FAN:
				return FAN;
			case FRUTYPE_WWN:
				return WWN;
			default:
				System.err.println("UNKNOWN FRU type: "+type);
				return UNKNOWN;
		}
	}

	public String toString()
	{
		switch (type)
		{
			case FRUTYPE_SLOT:
				return "Slot";
			case FRUTYPE_POWERSUPPLY:
				return "Power_Supply";
			case FRUTYPE_FAN:
				return "Fan";
			case FRUTYPE_WWN:
				return "WWN";
			default:
				return "Unknown";
		}
	}
}
