package com.obroren.web.common;

/**
 * Description: Interface declares miscellaneous constants used across the application.
 *
 */
public interface SwitchConstantsIf {
    int MIN_PASSWORD_LEN = 8;
    /**
     * 15 is the length of the longest dotted IPv4 address, 255.255.255.255.
     */
    int IPADDR_LEN = 15;

    String ARGC = "argc";
    String ARGV = "argv";
    String ERRORMSG = "ErrorMessage";
    String ERRORCODE = "ErrorCode";
    String MSG_LICENSE_MISSING = "Webtools license is missing. Please close your application window.";
}
