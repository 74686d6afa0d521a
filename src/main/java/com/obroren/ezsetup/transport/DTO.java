package com.obroren.ezsetup.transport;

import com.obroren.transport.Property;

import java.util.Map;

/**
 * The value object of one CAL class: its class name and its properties.
 */
public interface DTO {

	public String getClassName();

	public void setClassName(String className);

	public void addProperty(Property p);

	/**
	 * @return Map of property name to Property.
	 */
	public Map getProperties();
}
