/*
 * Holds the string pieces of the CALObjectModel_Service XML protocol, used both to build requests
 * and to read responses. The request pieces are tag openings and closings, and the response pieces
 * are bare element and attribute names. CALXMLHandler compares each SAX qName against the bare
 * names (RESPONSE, CLASS, PROPERTY, VALUE, TOP_LEVEL_ERROR) to build a DTO. It also matches
 * property names against the error prefixes and stops parsing on a hit.
 */
package com.obroren.ezsetup.transport;

/**
 * Constants related to the CALObjectModel_Service XML protocol. These values
 * are used regardless of the class or operation being used.
 * 
 * 
 */
public interface CALXMLConstants {

	public static final String XML_HEADER = "<?xml version=\"1.0\"?>";

	/**
	 * The value ends in a space and has no closing '>', so attributes can be appended directly and
	 * the tag then closed with END_TAG.
	 */
	public static final String START_REQUEST = "<Request xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"calobject.xsd\" ";

	public static final String END_REQUEST = "</Request>";

	/**
	 * The start tags here (START_OPERATION, START_AUTH, START_AUDIT, START_CLASS,
	 * START_ASSOCIATION, START_PROPERTY, START_VALUE) have no '>' either. Each must be finished
	 * with attributes and then END_TAG, or with END_TAG2 for an element that has no content.
	 */
	public static final String START_OPERATION = "<Operation";

	public static final String END_OPERATION = "</Operation>";

	public static final String OPCODE = "opcode";

	public static final String MULTICODE = "multicode";

	public static final String OBJECT_COUNT = "objectCount";

	public static final String START_AUTH = "<Authentication";

	public static final String AUTH_ID = "AuthId";

	public static final String AUTH_TYPE = "AuthType";

	public static final String END_AUTH = "</Authentication>";

	public static final String START_AUDIT = "<Audit";

	public static final String APP_NAME = "appName";

	public static final String WEB_TOOLS = "WebTools";

	public static final String START_CLASS = "<Class";

	public static final String END_CLASS = "</Class>";

	public static final String MAJOR_VERSION = "majorVersion";

	public static final String MINOR_VERSION = "minorVersion";

	public static final String PROPERTY_COUNT = "propertyCount";

	public static final String START_ASSOCIATION = "<Association";

	public static final String END_ASSOCIATION = "</Association>";

	public static final String START_PROPERTY = "<Property";

	public static final String END_PROPERTY = "</Property>";

	public static final String START_VALUE = "<Value";

	public static final String END_VALUE = "</Value>";

	// XML formatting characters
	public static final char SPACE = ' ';

	/**
	 * SPACE, EQUALS and END_TAG are single chars, while END_TAG2 and TAB are Strings, which
	 * matters when they are appended or compared.
	 */
	public static final char EQUALS = '=';

	public static final char END_TAG = '>';

	public static final String END_TAG2 = "/>";

	public static final char NEW_LINE = '\n';

	public static final String TAB = "   ";

	// response
	public static final String RESPONSE = "Response";

	public static final String ITEMCOUNT = "itemCount";

	public static final String TYPELENGTH = "typeLength";

	public static final String ENCODING = "encoding";

	public static final String TYPE = "type";

	/**
	 * Unlike START_CLASS, this has no angle bracket, because CALXMLHandler compares it with the
	 * element's qName.
	 */
	public static final String CLASS = "Class";

	public static final String NAME = "name";

	public static final String VALUE = "Value";

	public static final String PROPERTY = "Property";

	public static final String HASERROR = "hasError";

	public static final String ZERO = "0";

	/**
	 * When a Value element carries this attribute, CALXMLHandler stores the trimmed text as a
	 * ValueMap keyed by it. Otherwise it stores the trimmed text as a plain String value.
	 */
	public static final String MAPID = "mapId";

	public static final String OPERATION = "Operation";

	public static final String ASSOCIATION = "Association";

	// encoding values
	public static final String NO_ENCODING = "No Encoding";

	// Transaction Id
	public static final String TXN = "txn";

	public static final String TXN_ID = "txnId";

	// async requests
	public static final String ASYNC = "async";

	public static final String SYNC = "sync";

	public static final String ASYNCID = "asyncId";

	/**
	 * Unlike the other attribute names, this holds a whole name="value" pair, ready to insert into
	 * an open tag.
	 */
	public static final String ASYNCPARTIAL = "asyncPartialResp=\"1\"";

	public static final String ASYNCSTATUS = "asyncOperationStatus";

	public static final String PROGRESS_STATUS = "progress";

	public static final String DONE_STATUS = "done";

	// Top level error tags
	public static final String TOP_LEVEL_ERROR = "Error";

	public static final String TOP_LEVEL_ERROR_RC = "rc";

	/**
	 * When an Error element starts, CALXMLHandler throws a SAXException whose message is this
	 * attribute's value. CALXMLParser catches it, prints the stack trace and returns null, so the
	 * caller sees no DTO.
	 */
	public static final String TOP_LEVEL_ERROR_DESC = "descr";

	public static final String TOP_LEVEL_ERROR_AREA = "area";

	public static final String TOP_LEVEL_ERROR_SEVERITY = "severity";

	public static final String TOP_LEVEL_ERROR_SEVERITY_DESCRIPTION = "severity_descr";

	public static final int SEVERITY_INFO = 8;

	public static final int SEVERITY_WARNING = 4;

	public static final int SEVERITY_ERROR = 2;

	// Error indication within a property. These properties belong to a given
	// object.
	public static final String CAL_PROPERTY_FOS_ERROR = "cal_property.fos_error";

	/**
	 * CALXMLHandler tests property names with startsWith against CAL_PROPERTY_FOS_ERROR and
	 * CAL_PROPERTY_CAL_ERROR. The _rc, _desc, _area and severity names, which extend those
	 * prefixes, therefore also abort parsing, with the property name as the exception message.
	 */
	public static final String CAL_PROPERTY_FOS_ERROR_RC = "cal_property.fos_error_rc";

	public static final String CAL_PROPERTY_FOS_ERROR_DESC = "cal_property.fos_error_desc";

	public static final String CAL_PROPERTY_FOS_ERROR_AREA = "cal_property.fos_error_area";

	public static final String CAL_PROPERTY_FOS_ERROR_SEVERITY = "cal_property.fos_error_severity";

	public static final String CAL_PROPERTY_FOS_ERROR_SEVERITY_DESCRIPTION = "cal_property.fos_error_severity_desc";

	public static final String CAL_PROPERTY_CAL_ERROR = "cal_property.cal_error";

	public static final String CAL_PROPERTY_CAL_ERROR_RC = "cal_property.cal_error_rc";

	public static final String CAL_PROPERTY_CAL_ERROR_DESC = "cal_property.cal_error_desc";

	public static final String CAL_PROPERTY_CAL_ERROR_AREA = "cal_property.cal_error_area";

	public static final String CAL_PROPERTY_CAL_ERROR_SEVERITY = "cal_property.cal_error_severity";

	public static final String CAL_PROPERTY_CAL_ERROR_SEVERITY_DESCRIPTION = "cal_property.cal_error_severity_desc";

	// Operation error properties
	public static final String CAL_OPERATION_FOS = "cal_operation.fos_";

	/**
	 * CALXMLHandler matches operation errors on the shorter prefixes CAL_OPERATION_FOS and
	 * CAL_OPERATION_CAL. Any property whose name begins "cal_operation.fos_" or
	 * "cal_operation.cal_" aborts parsing, including the full names listed here.
	 */
	public static final String CAL_OPERATION_FOS_ERROR = "cal_operation.fos_error";

	public static final String CAL_OPERATION_FOS_ERROR_RC = "cal_operation.fos_error_rc";

	public static final String CAL_OPERATION_FOS_ERROR_DESC = "cal_operation.fos_error_desc";

	public static final String CAL_OPERATION_FOS_ERROR_AREA = "cal_operation.fos_error_area";

	public static final String CAL_OPERATION_FOS_ERROR_SEVERITY = "cal_operation.fos_error_severity";

	public static final String CAL_OPERATION_FOS_ERROR_SEVERITY_DESCRIPTION = "cal_operation.fos_error_severity_desc";

	public static final String CAL_OPERATION_CAL = "cal_operation.cal_";

	public static final String CAL_OPERATION_CAL_ERROR = "cal_operation.cal_error";

	public static final String CAL_OPERATION_CAL_ERROR_RC = "cal_operation.cal_error_rc";

	public static final String CAL_OPERATION_CAL_ERROR_DESC = "cal_operation.cal_error_desc";

	public static final String CAL_OPERATION_CAL_ERROR_AREA = "cal_operation.cal_error_area";

	public static final String CAL_OPERATION_CAL_ERROR_SEVERITY = "cal_operation.cal_error_severity";

	public static final String CAL_OPERATION_CAL_ERROR_SEVERITY_DESCRIPTION = "cal_operation.cal_error_severity_desc";

	// Operation name
	public static final String OP_GET_INSTANCE = "GetInstance";

	/**
	 * ObrorenSwitchXMLFormatter sends GetInstance with the type and firmware properties present
	 * but empty. SetInstance carries only the network properties, the creation class name and the
	 * name.
	 */
	public static final String OP_SET_INSTANCE = "SetInstance";

	public static final String OP_CREATE_INSTANCE = "CreateInstance";

	public static final String OP_DELETE_INSTANCE = "DeleteInstance";

	public static final String OP_RENAME_INSTANCE = "RenameInstance";

	public static final String OP_ENUMERATE_INSTANCES = "EnumerateInstances";

	public static final String OP_ENUMERATE_INSTANCE_KEYS = "EnumerateInstanceKeys";

	public static final String OP_ENUMERATE_ASSOCIATED_INSTANCES = "EnumerateAssociatedInstances";

	public static final String OP_ENUMERATE_ASSOCIATED_INSTANCE_KEYS = "EnumerateAssociatedInstanceKeys";

	public static final String OP_CREATE_ASSOCIATED_INSTANCES = "CreateAssociatedInstances";

	public static final String OP_DELETE_ASSOCIAED_INSTANCES = "DeleteAssociatedInstances";

	// Prefix of the property carrying a new name
	public static final String RENAME_PROP_PREFIX = "cal_new.";
}
