/*
 * Runs an interactive login for the shared manager. While the manager reports no authentication,
 * up to three times, it shows a modal login dialog and builds a user/password pair, after an
 * optional expired-password change through the parent applet. It hands the pair to a modal wait
 * dialog whose background thread calls the manager's verification. It then reads any thrown
 * exception or the manager's error code to set dialog messages, warn about expiry or lockout, or
 * switch the admin domain. A static flag guarded by a shared lock rejects a second concurrent
 * login.
 */
package com.obroren.web.secsan;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SecureSANLogin implements SecureSANConstants {
	/**
	 * Obtained at construction, so a peer must already be bound in SecureSANManager or this throws
	 * IllegalArgumentException.
	 */
	private SecureSANManager smgr = SecureSANManager.getInstance();

	private Component parent;

	/**
	 * Built on the first attempt and reused after that; some error paths replace it with a fresh
	 * dialog, and the finally block clears whichever one is current.
	 */
	private LoginDialog loginDialog;

	/**
	 * Static, so the busy check covers every SecureSANLogin instance, not just this one.
	 */
	private static boolean isDoingLogin = false;

	/**
	 * String literals are interned, so every instance synchronizes on the same object.
	 */
	private static final String LOGIN_LOCK = "login_lock";

	private final String ACCOUNT_DAYTOEXP = "daysToPwdExpiration";
	
	private static final int ERR_INVALID_AD = -1;
	
	/**
	 * Compared against "1" by isADCapable; any other value means not AD capable.
	 */
	private String adCapable="1";            /* default value */
	

	public SecureSANLogin(Component parent) {
		this.parent = parent;
	}

	/**
	 * Returns true once the manager reports authentication, and false if the user cancels or three
	 * attempts pass without it. IOException and NoLicenseException from verification propagate,
	 * while other verification failures only set the dialog's message. Throws IsBusyException
	 * while another login is in progress.
	 */
	public boolean login() throws IOException, SecureSANException {
		// Allow only one instance of login function in current context
		synchronized (LOGIN_LOCK) {
			// Test and set happen under the lock, so two callers cannot both see false.
			if (isDoingLogin)
				throw new IsBusyException(MSG_LOGIN_BUSY_EXP);
			else
				isDoingLogin = true;
		}
		Debug.print("==>Begin Login" + System.currentTimeMillis());
		try {
			// Reused across attempts; every branch below writes both slots before verification.
			String[] credential = new String[2];
			// Perform upfront authentication
			for (int i = 0; i < 3 && !smgr.isAuthenticated(); i++) {
				// AD capability is read only when the dialog is first built; update() on later
				// passes refreshes only the resource and security flag.
				if (loginDialog == null) {
					loginDialog = new LoginDialog(parent, smgr.getResource(),
							smgr.isSecurityEnabled(), false, isADCapable());
					Debug.print("login, isADCapable()=" + isADCapable());
				}
				else
					loginDialog.update(smgr.getResource(), smgr.isSecurityEnabled());

				// Blocks until the user closes the login dialog.
				ModalFrameUtil.showAsModal(loginDialog, AwtUtil
						.getParentFrame(parent));

				// Cancelling returns false at once; the finally block still resets the busy flag.
				if (!loginDialog.canProceedWithAuthentication()) {
					System.out.println("User cancelled login");
					Debug.print("User cancelled login");
					return false;
				}
				else {
					// create credential for verification in background
					if (loginDialog.getChangePwd()) {
						// Requires the parent to be a LoginApplet. After a successful change the
						// new password is verified; after a failed change the current password is
						// tried and the dialog stays in change mode.
						if (((LoginApplet)parent).changeExpiredPassword(loginDialog.getUsername(), 
							loginDialog.getCurPassword(), loginDialog.getNewPassword())) {
						
							// change password is successfull
							// no need to show password change dialog
							loginDialog.setChangePwd(false);
							credential[0] = loginDialog.getUsername();
							credential[1] = loginDialog.getNewPassword();
						}
						else {
							// change password failed show same dialog with error messages.
							credential[0] = loginDialog.getUsername();
							credential[1] = loginDialog.getCurPassword();							
						}
					}
					else {
						
						credential[0] = loginDialog.getUsername();
						credential[1] = loginDialog.getPassword();
					}		
					VerifyTask vt = new VerifyTask(credential);
					// Started before the dialog is shown, but run() polls isVisible(), so the hide
					// posted by finished() cannot come before setVisible(true) below has opened
					// the modal wait.
					new Thread(vt).start();
					// Modal wait dialog; returns once the background verification has finished
					vt.setVisible(true);

					// run() catches every throwable and stores it, so failures surface here on the
					// caller's thread.
					Throwable t = vt.getException();
					if (t != null) {
						// Only these two types end the whole login; any other throwable becomes a
						// dialog message and the loop tries again.
						if (t instanceof IOException)
							throw (IOException) t;
						if (t instanceof NoLicenseException)
							throw (NoLicenseException) t;
						
						if (t instanceof com.obroren.web.secsan.SecureSANException) {
							Debug.printTrace(t);
							loginDialog.setErrorMessage(t.getMessage());
						}
						else {
							Debug.printTrace(t);
							loginDialog
									.setErrorMessage(MSG_AUTH_ERR_EXP);
						}
					}
					else {
						// No exception does not mean success; the outcome comes from the manager's
						// error code.
						int errorCode = smgr.getErrorCode();
						if (errorCode == ERR_NONE) {
							// Print debug message in dbg mode
							Debug.print("Login with no error");
							// Shown only when the authenticator supplies the value; for "5" the
							// text is "Password will expire in 5 days. Please change your password
							// soon."
							String daysToExp = smgr
									.getAuthenInfo(ACCOUNT_DAYTOEXP);
							if (daysToExp != null) {
								StringBuffer sb = new StringBuffer();
								sb.append("Password will expire in ");
								sb.append(daysToExp
										+ " days. Please change your password soon.");
								JOptionPane.showMessageDialog(parent,
										sb.toString(),
										"Password Will Expire Soon",
										JOptionPane.WARNING_MESSAGE);
							}
							// A non-home domain is switched to by name; an invalid name makes the
							// user pick one through selectAD, and that choice is tried once.
							if (!loginDialog.isHomeADSelected()) {
								String name = loginDialog.getADName();
								int rc = ((LoginApplet) this.parent).switchADName(name);
								Debug.print("rc from switchADName" + rc);
								if (rc == ERR_INVALID_AD) {
									String newAdname = ((LoginApplet) this.parent).selectAD();
									System.out.println("newADName="+newAdname);
									rc = ((LoginApplet) this.parent).switchADName(newAdname);
									// A negative result from the second switch shows an error box
									// and rebuilds the dialog from the resource string.
									if (rc < 0) {	
										
										JOptionPane
										.showMessageDialog(parent,
												"Cannot select Admin Domain[" + newAdname + "]",
												"Select User Specified Admin Domain Failed.", 
												JOptionPane.ERROR_MESSAGE);
										loginDialog.setErrorMessage(ERR_MSGS[ERR_INVALID_REQUEST]);
										loginDialog.getUsername();
										loginDialog = null;
										loginDialog = new LoginDialog(parent, true, smgr.getResource());
									}
									else
										// switched to the selected AD; skip the cleanup below
										continue;
										
								}
							}
						}
						else {
							// Print debug message in dbg mode
							if (errorCode < 0 || errorCode >= ERR_MSGS.length)
								Debug.print("Login failed:" + errorCode);
							else
								Debug.print("Login failed:" + ERR_MSGS[errorCode]);
							
							// These two codes only show their message, and the same dialog is
							// reused.
							if (errorCode == ERR_NO_RADIUS_SERVER
								|| errorCode == ERR_INVALID_SESSION) {
								loginDialog.setErrorMessage(ERR_MSGS[errorCode]);
							}
							else if (errorCode == 15 || 
									 errorCode == 17) {
								// For these two codes the dialog is rebuilt in password-change
								// mode with the username kept, so the next attempt goes through
								// changeExpiredPassword.
								loginDialog.setErrorMessage(ERR_MSGS[errorCode]);
								String name = loginDialog.getUsername();
								loginDialog = null;
								loginDialog = new LoginDialog(parent, true, smgr.getResource());
								loginDialog.setUserName(name);
								loginDialog.setChangePwd(true);
								loginDialog.setErrorMessage(ERR_MSGS[errorCode]);
							}
							else if (errorCode == ERR_ACCOUNT_LOCKOUT) {
								// Lockout shows a warning box instead of a dialog message, and the
								// loop still moves on to the next attempt.
								String name = loginDialog.getUsername();
								JOptionPane
										.showMessageDialog(parent,
												"Account [" + name + 
														"] was locked out. Please contact your System Administrator.",
												"Login Failed.",
												JOptionPane.WARNING_MESSAGE);
							}
							else {
								// Display the helpful error message in the login
								// dialog
								loginDialog.setErrorMessage(errorCode < 0 || errorCode >= ERR_MSGS.length
										? "Login failed: " + errorCode : ERR_MSGS[errorCode]);
							}
						}
					}
					// Cleanup the password field.
					if (loginDialog.getChangePwd())
						loginDialog.clearPassword();
					else
						loginDialog.clear();
				}
			}

			// turn off the debug
			Debug.setDebug(false);
			// Reached after three attempts or once the manager reports authentication; the result
			// is the manager's current state.
			return smgr.isAuthenticated();
		}
		finally {
			// Reset on every exit, including a cancel or a thrown exception, so the next login()
			// call is not rejected as busy.
			isDoingLogin = false;
			// Null when the loop body never ran, for example when the manager was already
			// authenticated.
			if (loginDialog != null)
				loginDialog.clear();
			Debug.print("==>End Login" + System.currentTimeMillis());
			// turn off the debug
			Debug.setDebug(false);
		}
	}
	/*
	 * Sets the AD capability value ("1" means AD capable).
	 */
	public void setADCapable(String isADCapable_Session) {
		System.out.println("set adCapable = "+isADCapable_Session);
		// Takes effect only for a dialog not yet built; an existing dialog keeps the flag it was
		// created with.
		adCapable = isADCapable_Session;
		}
	
	public boolean isADCapable() {
		// Exact, case-sensitive match on "1".
		if(adCapable.equals("1")) 
			return true;
		else return false;
			
		}

	/**
	 * This is a private class which represents a user verification agent at
	 * background.
	 */
	class VerifyTask extends JDialog implements Runnable {
		private Runnable task = null;

		private Thread taskThread = null;

		private JLabel label;

		/**
		 * The caller's array; verifyAuthen stores its two entries as the manager's login user and
		 * password.
		 */
		private String[] credential;

		/**
		 * Written by the worker thread and read by login() after the modal wait returns.
		 */
		private Throwable exception;

		public VerifyTask(String[] credential) {
			// Modal dialog owned by the parent's frame; its label text depends on whether security
			// is enabled.
			super(AwtUtil.getParentFrame(parent), MSG_WAIT_TITLE, true);

			JPanel taskPanel = new JPanel(new GridBagLayout());
			label = new JLabel(
					smgr.isSecurityEnabled() ? MSG_SECURE_AUTH_WAIT
							: MSG_AUTH_WAIT,
					JLabel.CENTER);
			// Blank labels before and after the message label pad the grid around it.
			taskPanel.add(new JLabel(" "), AwtUtil.getGBConstraints(0, 0, 1.0,
					1.0, 1, 1,
					true, true));
			taskPanel.add(label, AwtUtil.getGBConstraints(1, 1, 1.0, 1.0,
					1, 1, true,
					true));
			taskPanel.add(new JLabel(" "), AwtUtil.getGBConstraints(2, 2, 1.0,
					1.0, 1, 1,
					true, true));
			getContentPane().add(taskPanel);
			this.credential = credential;
			this.setLocationRelativeTo(parent);
			this.setSize(400, 150);
			this.setResizable(false);
			// Closing the window does nothing, so the wait cannot be dismissed before verification
			// ends.
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}

		public void run() {
			exception = null;
			try {
				// Polls every 500 ms until the modal dialog is showing; interruptions are ignored.
				while (!isVisible()) {
					try {
						Thread.currentThread().sleep(500);
					}
					catch (Throwable t) {
					}
				}

				smgr.verifyAuthen(credential);
				return;
			}
			catch (Throwable t) {
				// Any throwable, including errors, is recorded for login() to inspect.
				exception = t;
				return;
			}
			finally {
				// Runs on both success and failure, so the modal wait always closes and login()
				// resumes.
				finished();
			}
		}

		public Throwable getException() {
			return exception;
		}

		private void finished() {
			// Hiding and disposing are posted to the event dispatch thread, which releases the
			// blocked setVisible(true) call in login().
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(false);
					dispose();
				}
			});
		}
	}
}
