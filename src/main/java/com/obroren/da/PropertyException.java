package com.obroren.da;

/**
 * Thrown when a property of a value object is missing or cannot be read.
 */
public class PropertyException extends Exception {

	public PropertyException(String msg) {
		super(msg);
	}
}
