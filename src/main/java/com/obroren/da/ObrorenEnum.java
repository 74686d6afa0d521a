package com.obroren.da;

import java.io.Serializable;

/**
 * Base of the type-safe enumerations: each constant has an ordinal, a value
 * and a label.
 */
public abstract class ObrorenEnum implements Serializable {

	private final int ordinal;

	private final int value;

	private final String label;

	protected ObrorenEnum(int ordinal, int value, String label) {
		this.ordinal = ordinal;
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return every constant of this enumeration.
	 */
	public ObrorenEnum[] getSupportedEnums() {
		return new ObrorenEnum[] { this };
	}

	public String toString() {
		return label;
	}
}
