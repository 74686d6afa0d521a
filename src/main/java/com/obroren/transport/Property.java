package com.obroren.transport;

import com.obroren.ezsetup.transport.CALXMLConstants;
import com.obroren.ezsetup.transport.ValueMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * One property of a CAL object: a name and a list of values, each a String
 * or a ValueMap.
 */
public class Property implements Serializable {

	private String name;

	private String type;

	private String encoding = CALXMLConstants.NO_ENCODING;

	private List values = new ArrayList();

	public Property(String name) {
		this.name = name;
	}

	public Property(String name, String value) {
		this(name);
		addValue(value);
	}

	/**
	 * Creates a property from the attributes of a Property element.
	 * 
	 * @param attrs
	 *            the name, type and encoding attributes.
	 */
	public Property(Attributes attrs) {
		this(attrs.getValue(CALXMLConstants.NAME));
		type = attrs.getValue(CALXMLConstants.TYPE);
		if (attrs.getValue(CALXMLConstants.ENCODING) != null) {
			encoding = attrs.getValue(CALXMLConstants.ENCODING);
		}
	}

	public String getName() {
		return name;
	}

	public String getEncoding() {
		return encoding;
	}

	public void addValue(Object value) {
		values.add(value);
	}

	/**
	 * Replaces all values with the given one.
	 */
	public void setValue(Object value) {
		values.clear();
		values.add(value);
	}

	/**
	 * @return the first value, or null if there is none.
	 */
	public Object getValue() {
		return values.isEmpty() ? null : values.get(0);
	}

	public List getValues() {
		return values;
	}

	/**
	 * @return the first value as a String; a ValueMap gives its value.
	 */
	public String getStringValue() {
		Object value = getValue();
		if (value instanceof ValueMap) {
			return ((ValueMap) value).getValue();
		}
		return (value == null) ? null : value.toString();
	}

	public int getIntValue() {
		return Integer.parseInt(getStringValue().trim());
	}

	/**
	 * @return true for "1" or "true".
	 */
	public boolean getBooleanValue() {
		String value = getStringValue();
		return value != null
				&& (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
	}

	public String toString() {
		return name + "(" + type + ")=" + values;
	}
}
