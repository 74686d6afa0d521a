/*
 * Shared UDP protocol values: message type codes, data type codes with their byte lengths, default
 * ports and broadcast address, socket timeouts in milliseconds, maximum acknowledgement sizes and
 * a retry limit.
 */
package com.obroren.ezsetup.transport;

public interface UDPConstants {
	/**
	 * Msg types (UDP)
	 */
	public static final int DISCOVERY = 1;
	
	public static final int DISCOVERY_ACK = 2;
	
	public static final int IPSET = 3;
	
	public static final int IPSET_ACK = 4;
	
	/**
	 * Data Types
	 */
	public static final int WWN = 1;
	
	public static final int XML = 2;
	
	public static final int PORT = 3;
	
	/**
	 * The buffer size NetworkUtil.wwnToByteArray allocates; a WWN string of eight colon-separated
	 * hex pairs fills it exactly.
	 */
	public static final int WWN_DATA_LENGTH = 8;
	
	public static final int PORT_DATA_LENGTH = 2;
	
	/**
	 * defaults
	 */
	public static final int BROADCAST_PORT = 52357;

	public static final int LISTEN_PORT = 8889;
	
	public static final int SO_TIMEOUT_SETIP = 60000; // 60 seconds
	
	public static final int SO_TIMEOUT = 20000; // 20 seconds
	
	public static final String BROADCAST_ADDRESS = "255.255.255.255";

	public static final int MAX_DISCOVER_ACK_LENGTH = 20 * 1024;
	
	public static final int MAX_IP_ACK_LENGTH = 10 * 1024;
	
	public static final int MAX_RETRY_NUMBER = 3;

}
