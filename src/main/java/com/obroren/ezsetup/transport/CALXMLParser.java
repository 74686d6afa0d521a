package com.obroren.ezsetup.transport;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Performs the parsing of XML using the CALXMLHandler.
 * 
 * 
 */
public class CALXMLParser {

	/**
	 * Parses an XML response.
	 * 
	 * @param xml
	 *            The XML to be parsed.
	 * @return The parsed DTO
	 */
	public DTO parse(String xml) {

		// A null xml makes StringReader throw before the try, so it is not turned into a null
		// result.
		InputSource is = new InputSource(new StringReader(xml));

		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = null;
		CALXMLHandler handler = new CALXMLHandler();

		// A factory that does not recognise one of these features throws, and every parse then
		// returns null.
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser = factory.newSAXParser();
			saxParser.parse(is, handler);
		} catch (Exception t) {
			// Malformed XML and an Error response both end up as null here.
			t.printStackTrace();
			// DTO not created.
			return null;
		}

		return handler.getObject();
	}
}
