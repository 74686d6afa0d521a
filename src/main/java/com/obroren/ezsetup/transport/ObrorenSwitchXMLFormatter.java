package com.obroren.ezsetup.transport;

import com.obroren.transport.Property;
import com.obroren.web.net.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The formatting and parsing of TLV IP setup operations.
 * 
 * 
 */
public class ObrorenSwitchXMLFormatter implements XMLConstants, CALXMLConstants {

	/** The IP setup information. */
	private SwitchInfo switchInfo;

	private final static String PREFIX_DELIM = "/";
	private final static String IPV6_DELIM = ":";
	private final static String NULL_STRING = "null";
	private final static String NONE_STRING = "none";
	private final static String NULL_IP = "0.0.0.0";
	private final static String STRING_TYPE = "string";

	/**
	 * Constructor.
	 * 
	 * @param switchInfo
	 *            The IP setup information.
	 */
	public ObrorenSwitchXMLFormatter(SwitchInfo switchInfo) {
		this.switchInfo = switchInfo;
	}

	/**
	 * Builds a map of the switch properties.
	 * 
	 * @param setAll
	 *            if the model and firmware version properties should be
	 *            included as well.
	 * @return map of property name to property.
	 */
	private Map getProperties(boolean setAll) {

		// Keyed by property name, so a later property with the same name replaces the earlier one.
		// Iteration order is unspecified.
		Map properties = new HashMap();

		// ip addresses
		Property ipv4addr = new Property(OBROREN_SWITCH_OutBandIPAddressList);
		if (switchInfo.ipAddr != null && switchInfo.ipAddr.trim().length() > 0) {
			ipv4addr.addValue(new ValueMap(STRING_TYPE, switchInfo.ipAddr));
		} else {
			// The empty string keeps IPv4 as the first value of the list even when only IPv6 is
			// set.
			ipv4addr.addValue("");
		}
		if (switchInfo.ipv6Addr != null && switchInfo.ipv6Addr.trim().length() > 0) {
			// IPv6 is sent as address/prefix: "2001:db8::5" with prefixLength 64 gives
			// "2001:db8::5/64".
			ipv4addr.addValue(new ValueMap(STRING_TYPE, switchInfo.ipv6Addr
					+ PREFIX_DELIM + switchInfo.prefixLength));
		}
		addProperty(properties, ipv4addr);

		// Subnet mask
		Property ipv4mask = new Property(OBROREN_SWITCH_OutBandMask);
		if (switchInfo.subnetMask != null && switchInfo.subnetMask.trim().length() > 0) {
			ipv4mask.addValue(new ValueMap(STRING_TYPE, switchInfo.subnetMask));
		} else {
			ipv4mask.addValue("");
		}
		addProperty(properties, ipv4mask);

		Property gateway = new Property(OBROREN_SWITCH_Gateway);
		// dhcp is sent as "1" or "0".
		Property dhcp = new Property(OBROREN_SWITCH_DHCP, switchInfo.dhcp ? "1" : "0");

		// only assign valid default gateway
		if (switchInfo.defaultGateway != null && switchInfo.defaultGateway.trim().length() > 0) {
			gateway.setValue(switchInfo.defaultGateway);
		} else {
			gateway.setValue("");
		}

		addProperty(properties, gateway);
		addProperty(properties, dhcp);

		if (setAll) {
			// These empty placeholders are included only for GetInstance; setInstanceRequest
			// passes false, so SetInstance never sends type or firmware.
			Property swType = new Property(OBROREN_SWITCH_TYPE, "");
			addProperty(properties, swType);

			Property firmware = new Property(OBROREN_SWITCH_FirmwareVersion, "");
			addProperty(properties, firmware);
		}

		Property creationClass = new Property(CREATION_CLASS_NAME,
				OBROREN_SWITCH);
		addProperty(properties, creationClass);

		// wwn names the instance and is sent in both requests.
		Property name = new Property(PROPERTY_NAME, switchInfo.wwn);
		addProperty(properties, name);

		return properties;
	}

	/**
	 * Simple replacement for add.
	 * 
	 * @param properties
	 * @param property
	 */
	private void addProperty(Map properties, Property property) {
		properties.put(property.getName(), property);
	}

	/**
	 * Creates a GetInstance XML request for the object Switch from
	 * CALObjectModel_DrivenService
	 * 
	 * @return XML request.
	 */
	public String getInstanceRequest() {

		CALXMLRequestFormatter formatter = new CALXMLRequestFormatter();
		Map properties = getProperties(true);
		String xmlreq = formatter.format(null, true, CALXMLConstants.OP_GET_INSTANCE,
				OBROREN_SWITCH, properties);
		Debug.print("get instance xml request: " + xmlreq);
		return xmlreq;
	}

	/**
	 * Creates a SetInstance XML request for the object Switch from
	 * CALObjectModel_DrivenService
	 * 
	 * @return XML request.
	 */
	public String setInstanceRequest() {

		CALXMLRequestFormatter formatter = new CALXMLRequestFormatter();
		Map properties = getProperties(false);
		String xmlreq = formatter.format(null, true, CALXMLConstants.OP_SET_INSTANCE,
				OBROREN_SWITCH, properties);

		Debug.print("set instance xml request: " + xmlreq);

		return xmlreq;
	}

	/**
	 * Parses the XML.
	 * 
	 * @param xmlResponse
	 *            XML response.
	 * @return DTO
	 */
	private DTO parse(String xmlResponse) {

		CALXMLParser parser = new CALXMLParser();
		return parser.parse(xmlResponse);
	}

	/**
	 * Parse the getInstance response
	 * 
	 * @param xmlResponse
	 * @return errorCode.
	 */
	@SuppressWarnings("unchecked")
	public int parseGetInstanceResponse(String xmlResponse) {
		DTO dto = parse(xmlResponse);
		if (dto == null) {
			return ERROR_INVALID_RESPONSE;
		}

		String className = dto.getClassName();
		// The class name must match OBROREN_SWITCH exactly, case included.
		if (className == null || !className.equals(OBROREN_SWITCH))
			return ERROR_INVALID_CLASS;

		Map properties = dto.getProperties();
		if (properties == null || properties.size() == 0)
			return ERROR_INCOMPLETE_CLASS;

		// This writes into the SwitchInfo given to the constructor or setSwitchInfo, so the
		// caller's object sees the changes.
		setProperties(properties);
		return SUCCESS;
	}

	/**
	 * Sets the properties of the switch from a map.
	 * 
	 * @param properties
	 */
	@SuppressWarnings("unchecked")
	private void setProperties(Map properties) {

		Property swType = (Property) properties.get(OBROREN_SWITCH_TYPE);
		if (swType != null)
			switchInfo.swType = swType.getStringValue();

		Property firmware = (Property) properties.get(OBROREN_SWITCH_FirmwareVersion);
		if (firmware != null)
			switchInfo.firmware = firmware.getStringValue();

		Property dhcp = (Property) properties.get(OBROREN_SWITCH_DHCP);
		if (dhcp != null)
			switchInfo.dhcp = dhcp.getBooleanValue();

		Property ipaddr = (Property) properties.get(OBROREN_SWITCH_OutBandIPAddressList);
		// Both addresses are cleared first, so a response without them leaves null. Mask, gateway,
		// type, firmware and dhcp keep their old values when absent.
		switchInfo.ipAddr = null;
		switchInfo.ipv6Addr = null;
		List ipList = ipaddr == null ? null : ipaddr.getValues();

		if (ipList != null && ipList.size() > 0) {
			Iterator iter = ipList.iterator();
			while(iter.hasNext()) {
				String ip = (String) iter.next();
			// Ignore null/empty ip addresses
			if (!isIPValid(ip)) {
				continue;
			}
			
			// A ':' marks IPv6. The value must split on '/' into exactly two parts, otherwise it
			// is skipped: "2001:db8::5/64" gives address "2001:db8::5" and prefix 64. A
			// non-numeric prefix throws NumberFormatException out of parseGetInstanceResponse.
			if (ip.contains(IPV6_DELIM)) {
				
				StringTokenizer tokenizer = new StringTokenizer(ip, PREFIX_DELIM);
				// parse ip v6 address and prefix.
				if (tokenizer.countTokens() == 2) {
					switchInfo.ipv6Addr = tokenizer.nextToken();
					switchInfo.prefixLength = Integer.parseInt(tokenizer.nextToken());
				}

				continue;
			}

			// With several IPv4 values, the last valid one wins.
			switchInfo.ipAddr = ip;
		  }		
		}

		Property ipv4mask= (Property) properties.get(OBROREN_SWITCH_OutBandMask);
		List maskList = ipv4mask == null ? null : ipv4mask.getValues();

		if (maskList != null && maskList.size() > 0) {
			Iterator iter = maskList.iterator();
			while(iter.hasNext()) {
				String mask = (String) iter.next();
			// the last valid mask in the list is used
			if (isIPValid(mask)) {
				switchInfo.subnetMask = mask;
			}
		 }
		}

		Property gateway = (Property) properties.get(OBROREN_SWITCH_Gateway);
		if (gateway != null)
			switchInfo.defaultGateway = gateway.getStringValue();
	}

	/**
	 * Validate that a string is a valid IP address
	 * 
	 * @param ip
	 * @return true if valid
	 */
	private boolean isIPValid(String ip) {
		// Only these placeholders are rejected, case-insensitively; no address syntax is checked.
		if (ip == null || ip.trim().length() == 0
				|| ip.equalsIgnoreCase(NULL_STRING)
				|| ip.equalsIgnoreCase(NONE_STRING)
				|| ip.equalsIgnoreCase(NULL_IP)) {
			return false;
		}

		return true;
	}

	/**
	 * Parse the setInstance response
	 * 
	 * @param xmlResponse
	 *            XML response.
	 * @return errorCode.
	 */
	public int parseSetInstanceResponse(String xmlResponse) {
		// This only checks that the response parsed. Its class and properties are not read, and
		// switchInfo stays unchanged.
		DTO dto = parse(xmlResponse);
		if (dto == null) {
			return ERROR_INVALID_RESPONSE;
		}

		return SUCCESS;
	}

	/**
	 * @return the switch info
	 */
	public SwitchInfo getSwitchInfo() {
		return switchInfo;
	}

	/**
	 * @param switchInfo
	 *            the switch info to set
	 */
	public void setSwitchInfo(SwitchInfo switchInfo) {
		this.switchInfo = switchInfo;
	}
}
