package com.obroren.ezsetup.transport;

import java.io.Serializable;

/**
 * A value of a CAL property that carries its own type (its mapId).
 */
public class ValueMap implements Serializable {

	private String type;

	private String value;

	public ValueMap(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return type + ":" + value;
	}
}
