/*
 * Builds CAL XML request text for a single class instance: a request header (or a bare operation
 * element), one class element holding its property and association elements, then the matching
 * closing tag. Every public format overload follows that order (header, generateClassTags at depth
 * one, end), so the object count attribute is always written as one. The header variant depends on
 * the transaction id, the async flag or the async id, and the private newCalXml flag adds auth and
 * audit elements. Attribute values pass through makeString and element text through escape, and
 * property types come from AutoXMLTypes by class name and property name.
 */
package com.obroren.ezsetup.transport;

import com.obroren.transport.Property;
import com.obroren.wtcommon.access.SessionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CALXMLRequestFormatter {
	/**
	 * Private and starts false. When true, every request header also gets an audit element, plus
	 * an auth element carrying the session id if a context is given.
	 */
	private boolean newCalXml = false;

	/**
	 * Overload with no transaction id and no association; it delegates to the eight-argument
	 * format.
	 */
	public synchronized String format(SessionContext context,
			boolean includeRequestTag, String opCode, String clas, Map properties) {

		return format(context, includeRequestTag, null /* no xid */, opCode, clas,
				properties, null, null);
	}

	/**
	 * Same as above but with one named association that holds no nested objects, so that
	 * association's object count is written as zero.
	 */
	public synchronized String format(SessionContext context,
			boolean includeRequestTag, String opCode, String clas, Map properties,
			String associatedObject) {

		return format(context, includeRequestTag, null /* no xid */, opCode, clas,
				properties, associatedObject, null);
	}

	/**
	 * With includeRequestTag the result is a full request with XML header and request end tag.
	 * Without it, only an operation element wraps the class, and the opcode and class are
	 * validated here, whereas the request path checks only the opcode, inside formatRequestHeader.
	 */
	public synchronized String format(SessionContext context,
			boolean includeRequestTag, String xid, String opCode, String clas,
			Map properties, String associatedObject, List associatedObjects) {

		StringBuffer buff = new StringBuffer();

		if (includeRequestTag) {
			buff.append(formatRequestHeader(context, xid, opCode));
		} else {

			// Throws IllegalArgumentException for a null or blank opcode or class before anything
			// is written.
			validate(context, opCode, clas);

			buff.append(CALXMLConstants.START_OPERATION).append(' ');
			buff.append(CALXMLConstants.OPCODE).append('=').append(
					makeString(opCode));
			buff.append(' ').append(CALXMLConstants.OBJECT_COUNT);
			buff.append('=').append(makeString("1"));
			buff.append('>').append('\n');
		}

		// Depth one puts the class one tab inside the request or operation element. Nested
		// associated objects are indented further.
		buff.append(generateClassTags(1, clas, properties, associatedObject,
				associatedObjects));

		if (includeRequestTag) {
			buff.append(formatRequestEnd());
		} else {
			buff.append(CALXMLConstants.END_OPERATION).append('\n');
		}

		return buff.toString();
	}

	/**
	 * When asyncAccess is true the header gets a type attribute marking the request asynchronous.
	 * When false, and with no xid or async id, the header is plain.
	 */
	public String format(SessionContext context, boolean asyncAccess,
			String opCode, String clas, Map properties, String[] associations) {
		StringBuffer buff = new StringBuffer();
		buff.append(formatRequestHeader(context, asyncAccess, opCode));
		// Array variant: each name becomes an empty association element with object count zero.
		buff.append(generateClassTags(1, clas, properties, associations));
		buff.append(formatRequestEnd());
		return buff.toString();
	}

	public String format(SessionContext context, boolean asyncAccess,
			String opCode, String clas, Map properties, String association,
			List associatedObjects) {
		StringBuffer buff = new StringBuffer();
		buff.append(formatRequestHeader(context, asyncAccess, opCode));
		buff.append(generateClassTags(1, clas, properties, association,
				associatedObjects));
		buff.append(formatRequestEnd());
		return buff.toString();
	}

	/**
	 * The id and a partial marker are written only when asyncId is positive; zero or negative ids
	 * add nothing. For example, 7 gives an ASYNCID of "7".
	 */
	public String format(SessionContext context, int asyncId, String opCode,
			String clas, Map properties, String[] associations) {
		StringBuffer buff = new StringBuffer();
		buff.append(formatRequestHeader(context, asyncId, opCode));
		buff.append(generateClassTags(1, clas, properties, associations));
		buff.append(formatRequestEnd());
		return buff.toString();
	}

	public String format(SessionContext context, int asyncId, String opCode,
			String clas, Map properties, String association,
			List associatedObjects) {
		StringBuffer buff = new StringBuffer();
		buff.append(formatRequestHeader(context, asyncId, opCode));
		buff.append(generateClassTags(1, clas, properties, association,
				associatedObjects));
		buff.append(formatRequestEnd());
		return buff.toString();
	}

	/**
	 * Rejects null and whitespace-only names (for example "  " trims to length zero), and the
	 * message says null in both cases.
	 */
	public void validateClass(String clas) {
		if (clas == null || clas.trim().length() == 0)
			throw new IllegalArgumentException("CAL Class Name cannot be null");
	}

	public void validateContext(SessionContext context) {
		// no validation is performed on the context
	}

	/**
	 * The opcode is checked first, so when both the opcode and the class are bad, the opcode error
	 * is the one reported.
	 */
	public void validate(SessionContext context, String opCode, String clas) {
		validateOpcode(opCode);
		validateClass(clas);
	}

	/**
	 * The public header overloads pass -1 for asyncId and false for asyncAccess where they are
	 * unused, so each one can select only its own header variant.
	 */
	public String formatRequestHeader(SessionContext context, String xid,
			String opCode) {
		return formatRequestHeader(context, false /* asyncAccess */,
				-1 /* asyncId */, xid, opCode);
	}

	public String formatRequestHeader(SessionContext context,
			boolean asyncAccess, String opCode) {

		return formatRequestHeader(context, asyncAccess, -1/* async id */,
				null/* xid */, opCode);
	}

	public String formatRequestHeader(SessionContext context, int asyncId,
			String opCode) {

		return formatRequestHeader(context, false/* asyncAccess */, asyncId,
				null/* xid */, opCode);
	}

	/**
	 * Writes at most one request type: a non-null xid wins over asyncAccess, which wins over a
	 * positive asyncId. The returned text stops after the start tag (plus any auth and audit
	 * tags), so the caller must append class tags and formatRequestEnd.
	 */
	private String formatRequestHeader(SessionContext context,
			boolean asyncAccess, int asyncId, String xid, String opCode) {

		// validateContext performs no checks, so a null context is accepted here and only leaves
		// out the auth element below.
		validateContext(context);

		validateOpcode(opCode);

		StringBuffer buff = new StringBuffer();

		buff.append(CALXMLConstants.XML_HEADER);
		buff.append('\n');
		buff
				.append(
						CALXMLConstants.START_REQUEST)
				.append(' ');
		buff.append(CALXMLConstants.OPCODE);
		buff.append('=').append(makeString(opCode)).append(' ');
		buff.append(CALXMLConstants.OBJECT_COUNT);
		// The object count is fixed at one because every caller renders exactly one top-level
		// class.
		buff.append('=').append(makeString("1"));

		if (xid != null) {
			buff.append(' ');
			buff.append(CALXMLConstants.TYPE).append('=').append(
					makeString(CALXMLConstants.TXN));
			buff.append(' ');
			buff.append(CALXMLConstants.TXN_ID).append('=').append(makeString(xid));

		} else if (asyncAccess) {
			buff.append(' ');
			buff.append(CALXMLConstants.TYPE).append('=').append(
					makeString(CALXMLConstants.ASYNC));
			buff.append(' ');
		} else if (asyncId > 0) {
			buff.append(' ');
			buff.append(CALXMLConstants.ASYNCID).append('=').append(
					makeString(String.valueOf(asyncId)));
			buff.append(' ');
			buff.append(CALXMLConstants.ASYNCPARTIAL);
			buff.append(' ');
		}

		buff.append('>');
		buff.append('\n');

		// Both conditions are needed. With newCalXml on but no context, the audit element below is
		// still written, without auth.
		if (context != null && newCalXml) {
			buff.append(CALXMLConstants.START_AUTH).append(' ');
			buff.append(CALXMLConstants.AUTH_ID).append('=');
			// The session id is written as a decimal string, for example 42 becomes "42".
			buff.append(makeString(Integer.toString(context.getSessionId())));
			buff.append(' ');
			buff.append(CALXMLConstants.AUTH_TYPE).append('=');
			buff.append("HTTPSESSION");
			buff.append('>');
			buff.append('\n');
		}

		if (newCalXml) {
			buff.append(CALXMLConstants.START_AUDIT).append(' ');
			buff.append(CALXMLConstants.APP_NAME).append('=').append(
					makeString(CALXMLConstants.WEB_TOOLS));
			buff.append(" appUser" + "=\"abcd\"").append(
					" " + "appHost" + "=\"10.20.30.40\"");
			buff.append('>').append('\n');
		}

		return buff.toString();
	}

	public String formatRequestEnd() {
		// Closes what formatRequestHeader opened; the operation path writes END_OPERATION instead.
		return CALXMLConstants.END_REQUEST + CALXMLConstants.NEW_LINE;
	}

	/**
	 * Throws IllegalArgumentException for null or blank opcodes. The returned flag is true only
	 * when opCode is the very same String instance as one of the listed constants, since ==
	 * compares references, so an equal but separately built string gives false.
	 */
	private boolean validateOpcode(String opCode) {

		if (opCode == null || opCode.trim().length() == 0)
			throw new IllegalArgumentException("Opcode cannot be null.");

		boolean validOpcode = false;

		if (opCode == CALXMLConstants.OP_GET_INSTANCE
				|| opCode == CALXMLConstants.OP_SET_INSTANCE
				|| opCode == CALXMLConstants.OP_CREATE_INSTANCE
				|| opCode == CALXMLConstants.OP_DELETE_INSTANCE
				|| opCode == CALXMLConstants.OP_CREATE_INSTANCE
				|| opCode == CALXMLConstants.OP_RENAME_INSTANCE
				|| opCode == CALXMLConstants.OP_ENUMERATE_INSTANCE_KEYS
				|| opCode == CALXMLConstants.OP_ENUMERATE_INSTANCES
				|| opCode == CALXMLConstants.OP_ENUMERATE_ASSOCIATED_INSTANCE_KEYS
				|| opCode == CALXMLConstants.OP_CREATE_ASSOCIATED_INSTANCES)
			validOpcode = true;

		return validOpcode;
	}

	/**
	 * Renders one class element at the given depth, with its name, fixed version attributes and a
	 * property count, then the property elements one level deeper and at most one association.
	 * Associated objects must be DTOs. Each is rendered recursively two levels deeper with its own
	 * properties and no associations, so nesting stops after one level.
	 */
	private StringBuffer generateClassTags(int ntabs, String clas,
			Map properties, String associatedObject, List associatedObjects) {

		StringBuffer buff = new StringBuffer();

		// The count stays empty when properties is null, which gives an empty quoted attribute; a
		// map of three entries gives "3".
		String propCount = "";
		if (properties != null)
			propCount += properties.size();

		addTabs(ntabs, buff);
		buff.append(CALXMLConstants.START_CLASS).append(' ');
		buff.append(CALXMLConstants.NAME).append('=').append(makeString(clas))
				.append(' ');
		buff.append(CALXMLConstants.MAJOR_VERSION).append('=').append(
				makeString("1")).append(' ');
		buff.append(CALXMLConstants.MINOR_VERSION).append('=').append(
				makeString(CALXMLConstants.ZERO)).append(' ');
		buff
				.append(CALXMLConstants.PROPERTY_COUNT).append('=').append(
						makeString(propCount)).append(' ');
		buff.append('>');
		buff.append('\n');

		buff.append(generatePropertiesTags(ntabs + 1, clas, properties));

		if (associatedObject != null) {
			addTabs(ntabs + 1, buff);
			buff.append(CALXMLConstants.START_ASSOCIATION).append(' ');
			buff.append(CALXMLConstants.NAME).append('=').append(
					makeString(associatedObject));
			buff.append(' ').append(CALXMLConstants.OBJECT_COUNT).append('=');
			buff
					.append(associatedObjects == null ? makeString(CALXMLConstants.ZERO)
							: makeString(Integer
									.toString(associatedObjects.size())));
			buff.append('>').append('\n');
			if (associatedObjects != null) {
				Iterator iter = associatedObjects.iterator();
				while (iter.hasNext()) {
					DTO dto = (DTO) iter.next();
					buff.append(generateClassTags(ntabs + 2, dto
							.getClassName(), dto.getProperties(), null, null));
				}
			}
			addTabs(ntabs + 1, buff);
			buff.append(CALXMLConstants.END_ASSOCIATION).append('\n');
		}
		addTabs(ntabs, buff);
		buff.append(CALXMLConstants.END_CLASS);
		buff.append('\n');

		return buff;
	}

	/**
	 * Same class element as the list variant, but each array entry becomes its own association
	 * element with object count zero and no contents. A null array writes no associations, and a
	 * null entry gets an empty NAME value through makeString.
	 */
	private StringBuffer generateClassTags(int ntabs, String clas,
			Map properties, String[] associatedObjects) {

		StringBuffer buff = new StringBuffer();

		String propCount = "";
		if (properties != null)
			propCount += properties.size();

		addTabs(ntabs, buff);
		buff.append(CALXMLConstants.START_CLASS).append(' ');
		buff.append(CALXMLConstants.NAME).append('=').append(makeString(clas))
				.append(' ');
		buff.append(CALXMLConstants.MAJOR_VERSION).append('=').append(
				makeString("1")).append(' ');
		buff.append(CALXMLConstants.MINOR_VERSION).append('=').append(
				makeString(CALXMLConstants.ZERO)).append(' ');
		buff
				.append(CALXMLConstants.PROPERTY_COUNT).append('=').append(
						makeString(propCount)).append(' ');
		buff.append('>');
		buff.append('\n');

		buff.append(generatePropertiesTags(ntabs + 1, clas, properties));

		if (associatedObjects != null) {
			for (int i = 0; i < associatedObjects.length; i++) {
				String associatedObject = associatedObjects[i];
				addTabs(ntabs + 1, buff);
				buff.append(CALXMLConstants.START_ASSOCIATION).append(' ');
				buff.append(CALXMLConstants.NAME).append('=').append(
						makeString(associatedObject));
				buff.append(' ').append(CALXMLConstants.OBJECT_COUNT).append('=');
				buff.append(makeString(CALXMLConstants.ZERO));
				buff.append('>').append('\n');
				addTabs(ntabs + 1, buff);
				buff.append(CALXMLConstants.END_ASSOCIATION).append('\n');
			}
		}

		addTabs(ntabs, buff);
		buff.append(CALXMLConstants.END_CLASS);
		buff.append('\n');

		return buff;
	}

	/**
	 * Appends n copies of TAB; zero or negative n appends nothing.
	 */
	private void addTabs(int n, StringBuffer buff) {
		for (int i = 0; i < n; i++)
			buff.append(CALXMLConstants.TAB);
	}

	/**
	 * Returns an empty buffer for a null or empty map. Keys must be Strings that map to Property
	 * objects. A key is deferred when it contains the rename prefix anywhere, not only at the
	 * start, and order within each group follows the map's key iteration.
	 */
	private StringBuffer generatePropertiesTags(int ntabs, String className,
			Map properties) {
		StringBuffer buff = new StringBuffer();
		ArrayList al = new ArrayList();
		if (properties == null || properties.isEmpty())
			return buff;

		Set propSet = properties.keySet();
		Iterator propIt = propSet.iterator();
		String key;

		// properties with the "cal_new." prefix are written after all others
		while (propIt.hasNext()) {
			key = (String) propIt.next();
			int i = key.indexOf(CALXMLConstants.RENAME_PROP_PREFIX);
			if (i >= 0) {
				al.add(key);
			} else {
				addProperty(className, buff, ntabs, properties, key);
			}
		}
		propIt = al.iterator();
		while (propIt.hasNext()) {
			key = (String) propIt.next();
			addProperty(className, buff, ntabs, properties, key);
		}
		return buff;
	}

	/**
	 * NAME keeps the full key, while the type is looked up with the rename prefix and anything
	 * before it removed; a missing type throws IllegalArgumentException. Each value becomes a
	 * value element, and ValueMap entries also get a MAPID taken from their type.
	 */
	private void addProperty(String className, StringBuffer buff, int ntabs,
			Map properties, String key) {
		Property property = (Property) properties.get(key);
		addTabs(ntabs, buff);
		buff.append(CALXMLConstants.START_PROPERTY).append(' ');
		buff.append(CALXMLConstants.NAME).append('=').append(makeString(key))
				.append(' ');
		// handle cal_new
		String keyval = key;
		int i = key.indexOf(CALXMLConstants.RENAME_PROP_PREFIX);
		if (i >= 0) {
			// For example, a key made of the prefix followed by Name is typed by looking up Name
			// for this class.
			keyval = key.substring(i + CALXMLConstants.RENAME_PROP_PREFIX.length());
		}
		String type = AutoXMLTypes.getXMLType(className, keyval);
		if (type == null) {
			throw new IllegalArgumentException("type is null for classname "
					+ className + " and key=" + keyval);
		}
		buff
				.append(CALXMLConstants.TYPE).append('=').append(makeString(type)).append(
						' ');
		buff.append(CALXMLConstants.ENCODING).append('=').append(
				makeString(property.getEncoding())).append(' ');

		List list = property.getValues();
		if (list != null) {
			// ITEMCOUNT is written only when the first value is a ValueMap, so three ValueMaps
			// give "3" and plain values get no count.
			if (list.size() > 0 && (list.get(0) instanceof ValueMap)) {
				buff.append(CALXMLConstants.ITEMCOUNT).append('=').append(
						makeString(Integer.toString(list.size()))).append(' ');
			}
			buff.append('>');
			buff.append('\n');

			for (int i1 = 0; i1 < list.size(); i1++) {
				Object val = list.get(i1);
				addTabs(ntabs + 1, buff);
				buff.append(CALXMLConstants.START_VALUE);

				if (val instanceof ValueMap) {
					ValueMap valMap = (ValueMap) val;
					buff.append(' ').append(CALXMLConstants.MAPID).append('=').append(
							makeString(valMap.getType()));
					buff.append('>').append(escape(valMap.getValue()));
				} else {
					buff.append('>').append(escape(String.valueOf(val)));
				}
				buff.append(CALXMLConstants.END_VALUE).append('\n');
			}

		} else {
			// With no value list, the closing tag follows the start tag on the same line, after
			// the indentation tabs.
			buff.append('>');
		}
		addTabs(ntabs, buff);
		buff.append(CALXMLConstants.END_PROPERTY);
		buff.append('\n');
	}

	/**
	 * Returns an empty string for null, so the attribute reads as name= with no quotes; otherwise
	 * it returns the escaped value in double quotes.
	 */
	private static String makeString(String str) {
		if (str == null)
			return "";
		else
			return ("\"" + escape(str) + "\"");
	}

	// markup characters and the ampersand written as entities
	private static String escape(String str) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; for example a<b&c becomes a&lt;b&amp;c. A null input throws
		// NullPointerException.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

}
