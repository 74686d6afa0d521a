package com.obroren.web.secsan;

/**
 * The Web Tools applet, another program, when it hosts the login: it changes
 * an expired password and switches the Admin Domain after a login.
 */
public interface LoginApplet {

	/**
	 * @return true if the password was changed.
	 */
	public boolean changeExpiredPassword(String user, String oldPassword, String newPassword);

	/**
	 * @return 0 or more on success, a negative code on failure.
	 */
	public int switchADName(String adName);

	/**
	 * Asks the user for an Admin Domain.
	 * @return the name chosen.
	 */
	public String selectAD();
}
