/*
 * Plain mutable holder of a switch's network settings, identity, login and port lists, passed to
 * SetupHandler's discovery and IP-configuration calls, with no behavior of its own.
 */
package com.obroren.ezsetup.transport;

public class SwitchInfo {
	public String ipAddr;

	public String subnetMask;

	public String defaultGateway;

	public String swType;

	public String firmware;

	public String wwn;

	public String ipv6Addr;

	public int prefixLength; // IPv6 prefix length

	public String loginAcct; // login name
	
	public String loginPwd; // password

	public int[] hbaPorts;

	public int[] storgePorts;

	public boolean dhcp;

	public boolean isAGEnabled;
}
