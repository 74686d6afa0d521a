package com.obroren.web.secsan;

/**
 * SessionEvent listener interface. Implement this interface to be notified
 * of session events.
 * 
 * Typically, <code>adChanged</code> and <code>userADListChanged</code> methods
 * would be of interest to all applications which support user preferences and
 * defaults.
 */

public interface SessionEventListener {
	
	/**
	 * This method is invoked when session is invalidated.
	 * @param e
	 */
	void sessionInvalid(SessionEvent e);
	/**
	 * This method is invoked when current AD context is changed.
	 *  
	 * @param e
	 */
	void adChanged(SessionEvent e);

	/**
	 * This method is invoked when the user's AD list has changed.
	 * 
	 * @param e
	 */
	void userADListChanged(SessionEvent e);
}
