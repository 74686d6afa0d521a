package com.obroren.web.secsan;

import com.obroren.web.net.Response;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The secure SAN manager is a wrapper class to interact with SecureSANContext.
 */
public class SecureSANManager {
	/**
	 * Single Name Peer Id, if a peer id has been specified
	 */
	private static String singlePeer = null;

	/**
	 * Table of peer-name to SecureSANManager. The unique id may be
	 * provided. default: 1 peer-name to oneSecureSANManager.
	 */
	private final static Map ssmgrTable = Collections.synchronizedMap(new HashMap());

	private SecureSANContext context;

	private String peerName;

	private URL peerURL;

	private String loginUser = "";

	private String loginPwd = "";

	// Unique Instance id
	private String instanceId = null;

	private String appName;

	/**
	 * Session handler
	 */
	private SessionHandler sessionHandler;

	/**
	 * Simple application context binding. bindPeerName specifies the name of
	 * the peer (an swagent url) to be used in getInstance()
	 */
	public synchronized static void bindPeerName(String aPeerName) {
		// Turns a construction failure into IllegalArgumentException, so callers need not handle
		// SecureSANException.
		try {
			SecureSANManager.pvtBindPeerName(aPeerName);
			return;
		}
		catch (SecureSANException ssExc) {
			throw new IllegalArgumentException(
					"Can not instantiate SecureSANManager");
		}
	}
    
	/**
	 * Portal API context binding. The Portal API requires that the name of the
	 * peer be identified before a SecureSANManager can be returned.
	 */
	private synchronized static void pvtBindPeerName(String aPeerName)
			throws SecureSANException {
		if (aPeerName == null) {
			throw new IllegalArgumentException(
					"SecureSANManager cannot return instance to null peer");
		}
		// Only the first binding takes effect. Later calls with another name are ignored without
		// error, and the first instance stays bound.
		if (singlePeer == null) {
			singlePeer = aPeerName;
			ssmgrTable.put(singlePeer, new SecureSANManager(singlePeer));
			Debug.print("Bind SecureSANManager to \"" + singlePeer + "\"");
		}
	}

	/**
	 * Simple application context binding. In this instance, return an instance
	 * of the SecureSANManager. <br />
	 * This method cannot return a successful result unless the peer name has
	 * been bound via the bindPeerName method.
	 */
	public synchronized static SecureSANManager getInstance() {
		// Requires bindPeerName or authenticate to have run first.
		if (singlePeer == null) {
			throw new IllegalArgumentException(
					"SecureSANManager has not been bound to a peer. No instance to return");
		}
		return SecureSANManager.getInstance(singlePeer);
	}

	/**
	 * Portal API context wrapper. The Portal API gets SecureSANManager
	 * instances by peer name. The single-peer/applet scenario calls this method
	 * with the one, correct, swagent URL.
	 */
	public synchronized static SecureSANManager getInstance(String peerName) {
		SecureSANManager m = null;
		try {
			m = SecureSANManager.pvtGetInstance(peerName);
			return m;
		}
		catch (SecureSANException ssExc) {
			throw new IllegalArgumentException(
					"Can not instantiate SecureSANManager");
		}
	}

	/**
	 * Portal API context wrapper. The Portal API gets SecureSANManager
	 * instances by peer name. The single-peer/applet scenario calls this method
	 * with the one, correct, swagent URL.
	 */
	private synchronized static SecureSANManager pvtGetInstance(String peerName)
			throws SecureSANException {
		if (peerName == null) {
			throw new IllegalArgumentException(
					"SecureSANManager cannot return instance to null peer.");
		}

		// Created and cached on first request, so repeated calls with one peer name return the
		// same instance.
		SecureSANManager inst = (SecureSANManager) ssmgrTable.get(peerName);
		if (inst == null) {
			inst = new SecureSANManager(peerName);
			ssmgrTable.put(peerName, inst);
		}
		return inst;
	}

	/**
	 * Return the name of the peer to which this instance connects
	 */
	public String getPeerName() {
		return peerName;
	}

	/**
	 * Return the URL of the peer to which this instance connects
	 */
	public URL getPeerURL() {
		return peerURL;
	}

	/**
	 * Check if the switch has security enabled
	 */
	public boolean isSecurityEnabled() {
		return context.isSecurityEnabled();
	}

	/**
	 * Check if the switch is Primary FCS (for a Fabric)
	 */
	public boolean isPrimaryFCS() {
		return context.isPrimaryFCS();
	}
	
	/**
	 * Authentication control. true = web Login Dialog to be displayed for
	 * initial user credential exchange. Always true.
	 */
	public boolean isUpfrontLogin() {
		return true;
	}

	/**
	 * Return the security realm of the peer.
	 */
	public String getRealm() {
		return context.getRealm();
	}

	/**
	 * Return the HTTP 1.1 authorization resource string
	 */
	public String getResource() {
		return context.getResource();
	}

	/**
	 * Filtered representation of <code>SecureSANContext.isChallengeResponse(int, Map)</code>
	 * applied to the status and parameters of the given response.
	 */
	public boolean isChallengeResponse(Response rsp) {
		return context.isChallengeResponse(rsp.getStatus(), rsp.getParams());
	}

	/**
	 * @return the authentication token of the current context
	 */
	public String getAuthenToken() {
		return context.getAuthenToken();
	}

	/**
	 * Return the current login name
	 */
	public String getAuthenUser() {
		return context.getAuthenUser();
	}

	/**
	 * Return the role of the user that is logged in.
	 */
	public String getAuthenRole() {
		return context.getAuthenRole();
	}

	/**
	 * Initialize the authentication state and user credential in
	 * SecureSANContext. Null or blank values are ignored.
	 */
	public void initAuthen(String userAuth) {
		// Null, empty or whitespace-only values leave the context unchanged.
		if (userAuth == null || userAuth.trim().length() < 1)
			return;
		context.initAuthen(userAuth);
	}

	/**
	 * Invalidate authentication/authorization in the local context.
	 */
	public void invalidAuthen() {
		context.invalidAuthen();
	}

	/**
	 * Return boolean session status -true if valid, else false
	 */
	public boolean isSessionValid() {
		return sessionHandler.isSessionValid();
	}

	/**
	 * Renew session. Invalidates the authentication if the session is no
	 * longer valid.
	 */
	public boolean renewSession() throws SecureSANException {
		boolean b = false;
		try {
			// A SecureSANException from the status check is handled like an expired session, so
			// the authentication is invalidated in that case too.
			b = sessionHandler.getSessionStatus();
		}
		catch (SecureSANException sse) {
		}
		if (!b) {
			System.out
					.println("session has expired so invalidate all authen tokens");
			invalidAuthen();
		}
		return b;
	}

	/**
	 * Returns the AD name of the current session.
	 */
	public String getADName() {
		return sessionHandler.getADName();
	}

	/**
	 * Returns the AD Id of the current session
	 */
	public int getADId() {
		return sessionHandler.getADId();
	}

	/**
	 * Discontinue current session and logout of the interface.
	 */
	public void logout() {
		try {
			// must remove this from table so users can re-login.
			if (this.instanceId != null) {
				ssmgrTable.remove(this.instanceId);
			}
			this.context.logout();
		}
		catch (Exception e) {
			Debug.printTrace(e);
		}
		// Runs even when the context logout throws.
		sessionHandler.resetSession();
	}

	/**
	 * Returns session information as a Map.
	 * 
	 * @return
	 * @throws SecureSANException
	 */
	public Map getSessionInfo() throws SecureSANException {
		return sessionHandler.getSessionInfo();
	}

	/**
	 * Changes current AD context.
	 * 
	 * @param adName
	 * @param adId
	 * @return
	 * @throws SecureSANException
	 */
	public Map changeADContext(String adName, int adId)
			throws SecureSANException {
		return sessionHandler.changeAD(adName, adId);
	}

	/**
	 * user authenticated
	 */
	public boolean isAuthenticated() {
		return context.isAuthenticated();
	}

	/**
	 * user authorized
	 */
	public boolean isAuthorized() {
		return context.isAuthorized();
	}

	/**
	 * Return the error code from authenticator
	 */
	public int getErrorCode() {
		return context.getErrorCode();
	}

	/**
	 * Get certain authentication info from the authenticator
	 */
	public String getAuthenInfo(String key) {
		return context.getAuthenInfo(key);
	}

	/**
	 * Returns header string used in authorization context.
	 */
	public String getAuthorizationHeader() {
		return context.getAuthorizationHeader();
	}

	/**
	 * Returns authorization data of the current authentication mechanism.
	 * 
	 * @param type
	 * @return
	 */
	public String getAuthorizationData(String type) {
		return context.getAuthorizationData(type);
	}

	public String encodeCredential(String[] credential) throws IOException,
			SecureSANException {

		return context.encodeCredential(credential);
	}

	public String encodeCredential(String[] credential, String authentication)
			throws IOException, SecureSANException {
		return context.encodeCredential(credential, authentication);
	}

	/**
	 * Make an attempt to authenticate the user.
	 * 
	 * @param credential
	 *            credential[0]=user, credential[1]=password
	 */
	public void verifyAuthen(String[] credential) throws IOException,
			SecureSANException {
		// Stored before verification, so getLoginUser and getLoginPwd return the last attempted
		// credentials even when verifyAuthen throws.
		loginUser = credential[0];
		loginPwd = credential[1];
		context.verifyAuthen(credential);
	}

	/**
	 * Perform authentication of specified user on specified host in the home
	 * admin domain.
	 * 
	 * @param hostName
	 * @param userName
	 * @param password
	 * @return
	 * @throws IOException
	 * @throws SecureSANException
	 */
	public static String authenticate(String hostName, String userName,
			String password) throws IOException, SecureSANException {
		return authenticate(hostName, userName, password, null);
	}

	/**
	 * Perform authentication of specified user on specified host and switch to
	 * specified admin domain.
	 * 
	 * @param hostName
	 * @param userName
	 * @param password
	 * @param adName
	 * @return
	 * @throws IOException
	 * @throws SecureSANException
	 */
	public static String authenticate(String hostName, String userName,
			String password, String adName) throws IOException,
			SecureSANException {
		return authenticate(hostName, userName, password, adName, -1);
	}

	/**
	 * Perform authentication of specified user on specified host and switch to
	 * specified admin domain.
	 * 
	 * @param hostName
	 * @param userName
	 * @param password
	 * @param adName
	 * @param adId
	 * @return
	 * @throws IOException
	 * @throws SecureSANException
	 */
	public static String authenticate(String hostName, String userName,
			String password, String adName, int adId) throws IOException,
			SecureSANException {
		String peer = "http://" + hostName;
		System.out.println("Associating SecureSANManager with " + peer + "...");
		System.out.flush();
		// Binds only if nothing is bound yet. getInstance then returns or creates the instance for
		// this peer, which may differ from the bound one.
		SecureSANManager.pvtBindPeerName(peer);
		SecureSANManager sm = SecureSANManager.getInstance(peer);
		System.out.println("Authenticating " + userName
				+ " to the server ...");
		System.out.flush();
		sm.verifyAuthen(new String[] { userName, password });
		String token = sm.getAuthenToken();
		// A null token counts as a failure even when verifyAuthen threw nothing.
		if (token == null) {
			throw new SecureSANException(SecureSANConstants.MSG_AUTH_FAIL_EXP);
		}
		System.out.println("Authentication successful.");

		// Change AD.
		boolean adN = false, adS = false;
		if (adName != null) {
			adName = adName.trim();
			// A blank name or "Home" in any case means the home domain by name.
			if (adName.length() == 0 || adName.equalsIgnoreCase("Home")) {
				adN = false;
			}
			else {
				adN = true;
			}
		}
		// -1 means no id was given. With no usable name as well, the home-domain session is
		// initialised instead of changing domains.
		adS = (adId != -1);
		if (!(adN || adS)) {
			// Home Admin domain is selected.
			sm.sessionHandler.initSession();
		}
		else {
			StringBuffer b = new StringBuffer("Changing AD to ");
			if (adN) {
				b.append(adName);
				if (adS) {
					b.append("/").append(adId);
				}
			}
			else {
				// Assertion: only adId is specified
				b.append(adId);
			}
			b.append("...");
			System.out.println(b);
			// Receives the trimmed name even when it is blank or "Home", and null when only adId
			// was given.
			sm.sessionHandler.changeAD(adName, adId);
		}
		System.out.flush();
		return token;
	}

	/**
	 * Encapsulation isolates login user
	 */
	public String getLoginUser() throws IOException, SecureSANException {
		return loginUser;
	}

	/**
	 * Encapsulation isolates login password
	 */
	public String getLoginPwd() throws IOException, SecureSANException {
		return loginPwd;
	}

	/**
	 * Get the communications type
	 */
	public int getCommunicationType() {
		return this.context.getCommunicationType();
	}

	/**
	 * Set the communication type
	 */
	public void setCommunicationType(int c) {
	    this.context.setCommunicationType(c);
	}

	/**
	 * Constructor to set-up initial context
	 */
	private SecureSANManager(String aPeerName) throws SecureSANException {
		// A malformed URL or any other failure becomes a SecureSANException with the same message,
		// while IllegalArgumentException passes through unchanged.
		try {
			peerURL = new URL(aPeerName);
			context = SecureSANContext.getInstance(peerURL);
			peerName = aPeerName;
			context.updateContext();
			sessionHandler = new SessionHandler(this);
		}
		catch (IllegalArgumentException iae) {
			Debug.print(iae);
			throw iae;
		}
		catch (Exception ex) {
			Debug.print(ex);
			throw new SecureSANException(ex.getMessage());
		}
	}

	/**
	 * Portal API context wrapper. The Portal API gets SecureSANManager
	 * instances by unique ID, and then peer name.
	 */
	public synchronized static SecureSANManager getInstance(String id, String peerName)
				throws SecureSANException {
		if (id == null) {
			throw new IllegalArgumentException(
					"SecureSANManager cannot return instance to null id");
		}
		if (peerName == null) {
			throw new IllegalArgumentException(
					"SecureSANManager cannot return instance to null peer");
		}
		// Ids share the table with peer names, so an id equal to a bound peer name returns that
		// peer's instance.
		SecureSANManager inst = (SecureSANManager) ssmgrTable.get(id);
		if (inst == null) {
			inst = new SecureSANManager(id, peerName);
			ssmgrTable.put(id, inst);
		}
		return inst;
	}

	/**
	 * Return Instance Id
	 */
	public String getInstanceId() {
		return this.instanceId;
	}

	/**
	 * Constructor to set-up initial context
	 */
	private SecureSANManager(String id, String aPeerName)
			throws SecureSANException {
		// The id is set after the peer constructor, and logout uses it to remove this entry.
		this(aPeerName);
		this.instanceId = id;
	}

	/**
	 * Portal API context check before applet context can be bound.
	 */
	public static boolean isBound() {
		return singlePeer != null;
	}

	/**
	 * To add session event listeners.
	 * 
	 * @param l
	 */
	public synchronized void addSessionEventListener(SessionEventListener l) {
		this.sessionHandler.addEventListener(l);
	}

	/**
	 * To remove all session event listeners.
	 */
	public synchronized void removeAllSessionEventListeners() {
		this.sessionHandler.removeAllEventListeners();
	}

	/**
	 * To remove particular session listener.
	 * 
	 * @param l
	 */
	public synchronized void removeSessionEventListener(SessionEventListener l) {
		this.sessionHandler.removeEventListener(l);
	}
	
	public void cleanup() {
		// Clears all instances, including id-keyed ones, and unbinds the peer so that bindPeerName
		// accepts a new name.
		ssmgrTable.clear();
		singlePeer = null;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
