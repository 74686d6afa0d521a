/*
 * Defines three session event kinds as fixed ObrorenEnum constants. Each is paired with an int
 * constant that holds the same number, and all three are exposed through one array kept in ordinal
 * order.
 */
package com.obroren.web.secsan;

import com.obroren.da.ObrorenEnum;

/**
 * Session Event Types
 */
public class SessionEventType extends ObrorenEnum {
    public static final int INVALID_SESSION_EVENT_VALUE               = 0;
    public static final SessionEventType INVALID_SESSION_EVENT        = new SessionEventType(0, "Invalid Session");

    public static final int AD_CHANGE_EVENT_VALUE                     = 1;
    public static final SessionEventType AD_CHANGE_EVENT              = new SessionEventType(1, "AD Changed");

    public static final int USER_AD_LIST_CHANGE_EVENT_VALUE           = 2;
    public static final SessionEventType USER_AD_LIST_CHANGE_EVENT    = new SessionEventType(2, "USER AD List Changed");

    /**
     * Listed in ordinal order, so types[n] has ordinal n; a new constant must be added here too,
     * or getSupportedEnums and getTypes will not return it.
     */
    private static final SessionEventType[] types = {
        SessionEventType.INVALID_SESSION_EVENT,
        SessionEventType.AD_CHANGE_EVENT,
        SessionEventType.USER_AD_LIST_CHANGE_EVENT
    };
    
    private SessionEventType(int ord, String lbl) {
		// Passes the ordinal as both numeric arguments of ObrorenEnum.
		super(ord, ord, lbl);
	}

    /* (non-Javadoc)
	 * @see com.obroren.da.ObrorenEnum#getSupportedEnums()
	 */
	@Override
	public ObrorenEnum[] getSupportedEnums() {
		return types;
	}

	public static SessionEventType[] getTypes() {
		return SessionEventType.types;
	}
}
