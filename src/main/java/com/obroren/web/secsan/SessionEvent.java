/*
 * Carries a session event's type, its session info map, which is also the event source, and an
 * optional extra argument for SessionEventListener callbacks.
 */
package com.obroren.web.secsan;

import java.util.EventObject;
import java.util.Map;

public class SessionEvent extends EventObject {

	private SessionEventType eventType;

	private Map sessionMap;

	private Object arg;

	public SessionEvent(SessionEventType et, Map sessionMap, Object arg) {
		// EventObject rejects a null source, so sessionMap must not be null.
		super(sessionMap);
		this.eventType = et;
		this.sessionMap = sessionMap;
		this.arg = arg;
	}

	public SessionEventType getEventType() {
		return this.eventType;
	}

	public Map getSessionInfo() {
		return this.sessionMap;
	}

	public Object getArg() {
		return this.arg;
	}
}
