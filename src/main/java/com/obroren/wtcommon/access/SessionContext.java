package com.obroren.wtcommon.access;

/**
 * The session that a CAL request authenticates with; the program that hosts
 * the request hands it in.
 */
public interface SessionContext {

	public int getSessionId();
}
