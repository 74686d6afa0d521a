package com.obroren.ezsetup.transport;

import com.obroren.transport.Property;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 2 handler for the CALObjectModel_Service. Returns a class Name and a Map
 * of objects.
 * 
 * 
 */
public class CALXMLHandler extends DefaultHandler {

	/**
	 * This holds the state of a single parse. Response must come before Class and Property, since
	 * only Response creates dto.
	 */
	private DTO dto;

	private String name;

	// default indicates no value is returned.
	private String value = "";

	private String mapId;

	private Property property;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equals(CALXMLConstants.RESPONSE)) {
			dto = new DtoImpl();
		} else if (qName.equals(CALXMLConstants.CLASS)) {
			String classname = attributes.getValue(CALXMLConstants.NAME);
			dto.setClassName(classname);
		} else if (qName.equals(CALXMLConstants.PROPERTY)) {
			name = attributes.getValue(CALXMLConstants.NAME);
			property = new Property(attributes);
		} else if (qName.equals(CALXMLConstants.VALUE)) {
			// Cleared here because characters appends all text, including whitespace between
			// elements; only text gathered inside Value is kept.
			value = "";
			mapId = attributes.getValue(CALXMLConstants.MAPID);
		} else if (qName.equals(CALXMLConstants.TOP_LEVEL_ERROR)) {
			// This aborts parsing with the descr attribute as message, which may be null.
			// CALXMLParser turns the failure into a null result.
			throw new SAXException(
					attributes
							.getValue(CALXMLConstants.TOP_LEVEL_ERROR_DESC));
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (qName.equals(CALXMLConstants.CLASS)) {
			// do nothing
		} else if (qName.equals(CALXMLConstants.PROPERTY)) {
			// Check for 2 types of errors that can occur.
			if (isOperationError(name) || isErrorProperty(name)) {
				// abort parsing with the error property name.
				throw new SAXException(name);
			}
			// Added at the end tag, so the Values nested in it are already attached.
			dto.addProperty(property);
		} else if (qName.equals(CALXMLConstants.VALUE)) {
			if (mapId == null) {
				property.addValue(value.trim());
			} else {
				property.addValue(new ValueMap(mapId, value.trim()));
			}

		} else if (qName.equals(CALXMLConstants.ASSOCIATION)) {
			// do nothing
		} else if (qName.equals(CALXMLConstants.OPERATION)) {
			// do nothing
		} else if (qName.equals(CALXMLConstants.RESPONSE)) {
			// do nothing
		}
	}

	/**
	 * Determine if property is an error property.
	 * 
	 * @param propertyName
	 *            The name of the property e.g. cal_property.fos_error.
	 * @return true if property indicates an error.
	 */
	private boolean isErrorProperty(String propertyName) {
		return propertyName
				.startsWith(CALXMLConstants.CAL_PROPERTY_FOS_ERROR)
				|| propertyName
				.startsWith(CALXMLConstants.CAL_PROPERTY_CAL_ERROR);

	}

	/**
	 * Determine if the operation resulted in an error.
	 * 
	 * @param propertyName
	 *            The name of the property e.g.
	 *            cal_operation.cal_error_<operation name>.
	 * @return true if property indicates an error.
	 */
	private boolean isOperationError(String propertyName) {
		// Any property under either prefix counts, not only names ending in error.
		return propertyName.startsWith(CALXMLConstants.CAL_OPERATION_FOS)
				|| propertyName.startsWith(CALXMLConstants.CAL_OPERATION_CAL);
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// the text may come in several chunks; it is trimmed as a whole
		String text = new String(ch, start, length);
		value += text;
	}

	public DTO getObject() {
		return dto;
	}
}
