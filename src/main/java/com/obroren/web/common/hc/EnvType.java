/*
 * Holds the environment monitor kinds as a fixed set of shared objects, each wrapping an int code.
 * The constructor is private and only the four constants call it, so getInstance turns a raw code
 * into one of these objects. Two instances can therefore be compared by identity.
 */
package com.obroren.web.common.hc;

/**
 * Enum for Environment Monitor Type
 */
public class EnvType
{
	private final int type;

	public final static int ENVTYPE_UNKNOWN = -1,

	ENVTYPE_TEMPERATURE		= 0,
	ENVTYPE_POWERSUPPLY		= 1,
	ENVTYPE_FAN				= 2;

	/**
	 * This is the highest defined code, so the known codes run from 0 up to this value, and -1
	 * marks unknown.
	 */
	public final static int MAX_ENVTYPE = 2;

	public static final EnvType UNKNOWN = new EnvType(ENVTYPE_UNKNOWN);
	public static final EnvType TEMPERATURE = new EnvType (ENVTYPE_TEMPERATURE);
	public static final EnvType POWERSUPPLY = new EnvType (ENVTYPE_POWERSUPPLY);
	public static final EnvType FAN = new EnvType (ENVTYPE_FAN);

	private EnvType (int type)
	{
		this.type = type;
	}

	public int getType ()
	{
		return type;
	}

	/**
	 * An unmatched code is printed to standard error and returns UNKNOWN. This includes -1, which
	 * has no case, so getInstance(-1) logs a message too.
	 */
	public final static EnvType getInstance (int type)
	{
		switch (type)
		{
			case ENVTYPE_TEMPERATURE:
				return TEMPERATURE;
			case ENVTYPE_POWERSUPPLY:
				return POWERSUPPLY;
			case ENVTYPE_FAN:
				return FAN;
			default:
				System.err.println
					("UNKNOWN Environment Monitor Type: " +
					type);
				return UNKNOWN;
		}
	}

	/**
	 * The power supply name uses an underscore ("Power_Supply"), and any other code prints as
	 * "Unknown".
	 */
	public String toString()
	{
		switch(type)
		{
			case ENVTYPE_TEMPERATURE:
				return "Temperature";
			case ENVTYPE_POWERSUPPLY:
				return "Power_Supply";
			case ENVTYPE_FAN:
				return "Fan";
			default:
				return "Unknown";
		}
	}
}
