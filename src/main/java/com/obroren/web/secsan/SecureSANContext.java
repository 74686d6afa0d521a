/*
 * Keeps a client-side login session with one switch web server: SecInfo.html supplies the security
 * mode, realm, auth version and a one-time random, and the user's credential is encoded from
 * these. The credential is Base64 text, or RSA-encrypted with the key from SwitchCert.html. It is
 * then posted to Authenticate.html in the Authorization header, and the reply fills the
 * authentication state. Context fields are guarded by CTX_UPDATE_LOCK, authentication fields by
 * AUTH_UPDATE_LOCK, and VERIFY_LOCK guards a busy flag so that only one verification runs at a
 * time. A typical order is getInstance, verifyAuthen with the credential, doCommunication for
 * pages, isChallengeResponse on replies, and finally logout. A challenge on a reply can drop a
 * stale token and reload the context.
 */
package com.obroren.web.secsan;

import com.obroren.web.net.Request;
import com.obroren.web.net.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * One instance serves one base URL, and every page name below is sent relative to it. Server
 * errors are kept as numeric codes for the caller to read through getErrorCode.
 */
public class SecureSANContext {
	// -------------------------------------------------------
	// Error Constant Declaration
	// -------------------------------------------------------
	private static final int NO_ERROR_CODE = 0;
	/**
	 * Codes arrive from the server's errCode field or AuthError header with their first character
	 * removed, so a value such as "x9" becomes 9; only NOT_AUTHORIZED_CODE, INVALID_SESSION_CODE
	 * and INVALID_REQUEST_CODE are also set locally.
	 */
	private static final int INVALID_REQUEST_CODE = 1;
	private static final int MISSING_AUTH_CODE = 2;
	private static final int INVALID_ENCRYPTION_CODE = 3;
	private static final int INVALID_USER_CODE = 4;
	private static final int INVALID_ACCESS_LEVEL_CODE = 5;
	private static final int INVALID_SESSION_CODE = 6;
	private static final int INVALID_AUTH_TYPE_CODE = 7;
	private static final int INVALID_PASSWORD_CODE = 8;
	private static final int INVALID_SESSION_RANDOM_CODE = 9;
	private static final int INVALID_FORMAT_CODE = 10;
	private static final int NOT_AUTHENTICATED_CODE = 11;
	private static final int RADIUS_FAILED_CODE = 12;
	private static final int SESSION_EXCEEDED_CODE = 13;
	private static final int SESSION_INVALID_IP_CODE = 14;
	private static final int PASSWORD_EXPIRED_CODE = 15;
	private static final int ACCOUNT_LOCKED_CODE = 16;
	private static final int PASSWORD_CHANGE_CODE = 17;
	/**
	 * Set locally when the server accepts the credential but reports isAuthorized as 0 for the
	 * requested page.
	 */
	private static final int NOT_AUTHORIZED_CODE = 0x1F;
	private static final int ACCESS_DENIED_CODE = 0x20;
	/**
	 * Holds one text per code, in code order, for codes 0 through 17; the hex codes 0x1F and 0x20
	 * lie past its last index.
	 */
	private static final String[] ERROR_MESSAGES = {
		"No Error",
		"Invalid request",
		"Missing authentication",
		"Invalid encryption data",
		"Invalid user",
		"Invalid access control level",
		"Invalid session",
		"Invalid authentication type",
		"Invalid password",
		"Invalid session random",
		"Invalid format",
		"Not authenticated",
		"RADIUS server connection failed",
		"Session is exceeded.",
		"Session accesses from invalid IP.",
		"Password expired.",
		"Account is locked out.",
		"Password needs to be changed",
	};
	private static final String DAYS_TO_PWD_EXPIRATION_KEY = "DaysToPwdExpiration";
	// -------------------------------------------------------
	// Authentication Type Constant Declaration
	// -------------------------------------------------------
	private static final int BASIC_AUTH_TYPE = 0;
	/**
	 * The type value is used directly as an index into AUTH_TYPE_NAMES, so the two declarations
	 * must stay in the same order.
	 */
	private static final int RSA_AUTH_TYPE = 1;
	/**
	 * The name is the scheme word that prefixes the Authorization value, and it is matched against
	 * the first word of a WWW-Authenticate challenge.
	 */
	private static final String[] AUTH_TYPE_NAMES = { 
		// SecInfo auth type name
		"Custom_Basic", // BASIC_AUTH_TYPE
		"Custom_RSA", // RSA_AUTH_TYPE
	};	

	// -------------------------------------------------------
	// Page Constant Declaration
	// -------------------------------------------------------
	private static final String SECINFO_BEGIN_MARKER = "--BEGIN SECINFO";
	private static final String SECINFO_END_MARKER = "--END SECINFO";
	/**
	 * Keys of the key=value block that parseData cuts out of SecInfo.html between the SECINFO
	 * markers; refreshContext reads them.
	 */
	private static final String SWITCH_TYPE_KEY = "switchType";
	private static final String SECURITY_KEY = "SECURITY";
	private static final String PRIMARY_FCS_KEY = "primaryFCS";
	private static final String REALM_KEY = "REALM";
	private static final String RESOURCE_KEY = "resource";
	private static final String RANDOM_KEY = "RANDOM";
	private static final String UPFRONT_LOGIN_KEY = "hasUpfrontLogin";
	private static final String AUTH_METHOD_KEY = "AUTHMETHOD";
	private static final String AUTH_VERSION_KEY = "AUTHVERSION";
	
	/**
	 * The Authenticate.html reply carries its result block between these markers;
	 * authenticateWithToken reads the keys below from it.
	 */
	private static final String AUTHENTICATE_BEGIN_MARKER = "--BEGIN AUTHENTICATE";
	private static final String AUTHENTICATE_END_MARKER = "--END AUTHENTICATE";
	private static final String AUTHENTICATED_KEY = "authenticated";
	private static final String IS_AUTHORIZED_KEY = "isAuthorized";
	private static final String USERNAME_KEY = "username";
	private static final String USER_ROLE_KEY = "userrole";
	private static final String DAYS_TO_PWD_EXPIRATION_CAMEL_KEY = "daysToPwdExpiration";
	private static final String ERR_CODE_KEY = "errCode";
	private static final String AUTH_TYPE_KEY = "authType";
	
	/**
	 * The Logout.html reply block, in which logout=yes marks success.
	 */
	private static final String LOGOUT_BEGIN_MARKER = "--BEGIN LOGOUT";
	private static final String LOGOUT_END_MARKER = "--END LOGOUT";
	private static final String LOGOUT_KEY = "logout";

	private static final String SWITCH_CERT_BEGIN_MARKER = "--BEGIN SWITCHCERT";
	private static final String SWITCH_CERT_END_MARKER = "--END SWITCHCERT";
	private static final String CERTIFICATE_KEY = "certificate";

	/**
	 * Page names resolved by Request against the base url; Authenticate.html may get a ?page=
	 * query appended.
	 */
	private static final String SECINFO_PAGE = "SecInfo.html";
	private static final String AUTHENTICATE_PAGE = "Authenticate.html";
	private static final String SWITCH_CERT_PAGE = "SwitchCert.html";
	private static final String LOGOUT_PAGE = "Logout.html";

	// -------------------------------------------------------
	// Communication Type Constant Declaration
	// -------------------------------------------------------
	private static final int COMM_PLAIN = 0;
	/**
	 * COMM_PLAIN sends a request once through Request.send, and COMM_RETRY uses
	 * Request.sendWithRetry; setCommunicationType refuses any other value.
	 */
	private static final int COMM_RETRY = 1;
 	
	private static final String SPACE = " ";
	private static final String EQUALS_SIGN = "=";
	private static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String PAGE_PROPERTY = "page";
	/**
	 * Header names read by handleChallenge: AuthError carries the error code, and LastPass carries
	 * the token that the server last saw.
	 */
	private static final String AUTH_ERROR_KEY = "AuthError";
	private static final String LAST_PASS_KEY = "LastPass";
	
	/**
	 * Values compared with SecureSANUtil.match against parsed fields: "yes" for flags and "ON" for
	 * the SECURITY setting.
	 */
	private final String YES_VALUE = "yes";
	private final String NO_VALUE = "no";
	private final String ON_VALUE = "ON";
	private final String OFF_VALUE = "OFF";
	private final String UNKNOWN_VALUE = "Unknown";

	// -------------------------------------------------------
	// Instance Variables Declaration
	// -------------------------------------------------------
	private int communicationType = COMM_RETRY;
	private boolean retryAllowed = true;
	private boolean securityEnabled = false;
	private boolean primaryFcs = false;
	private boolean upfrontLogin = false;
	private String resource;
	private int switchType;
	private String realm;
	/**
	 * The one-time random from the last SecInfo reply, appended to the credential before encoding;
	 * it is set to null after a successful credential check, so the next check fetches a fresh
	 * one.
	 */
	private String randomToken;
	/**
	 * Stays 0 when AUTHVERSION is missing or not a number; at 1, verifyAuthen replaces the stored
	 * token after a successful login.
	 */
	private int authVersion = 0;
	private int authType = BASIC_AUTH_TYPE;
	/**
	 * The encoded value that the server last accepted, sent again by logout; null whenever the
	 * session is not authenticated.
	 */
	private String authenToken;
	private String authenUser;
	private String authenRole;
	private boolean authenticated;
	private boolean authorized;
	private int errorCode;
	/**
	 * Holds every key/value pair from the last Authenticate block; it is cleared and refilled
	 * under AUTH_UPDATE_LOCK on each reply, so keys from an older reply do not remain.
	 */
	private final Map authenInfoMap = new HashMap();
		
	private PublicKey publicKey;
	private URL url;
	/**
	 * Busy flag for authenticateWithToken: it is set under VERIFY_LOCK on entry and cleared in
	 * that method's finally block.
	 */
	private boolean verifying = false;

	// -------------------------------------------------------
	// Lock Variables Declaration
	// -------------------------------------------------------
	private final String CTX_UPDATE_LOCK = "ctx update lock";
	/**
	 * Context reads (realm, auth type, random) and authentication reads (token, user, error code)
	 * take different monitors, so a context refresh does not block callers that check the login
	 * state.
	 */
	private final String AUTH_UPDATE_LOCK = "auth update lock";
	private final String VERIFY_LOCK = "verify lock";

	// -------------------------------------------------------
	// Constructor
	// -------------------------------------------------------
	public static SecureSANContext getInstance(URL url) {
		// ===================================================
		// factory method for SecureSANContext
		// ===================================================
		return new SecureSANContext(url);
	}

	// -------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------
	public void updateContext() throws IOException,SecureSANException {
		// ===================================================
		// update the context information
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			// refreshContext expects its caller to hold CTX_UPDATE_LOCK, and every caller in this
			// class takes it first.
			refreshContext();
		}
	}

	public boolean isSecurityEnabled() {
		// ===================================================
		// return status of whether the security is enabled
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return securityEnabled;
		}
	}

	public boolean isPrimaryFCS() {
		// ===================================================
		// return status of whether the switch is primary FCS
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return primaryFcs;
		}
	}

	public boolean isUpfrontLogin() {
		// ===================================================
		// return status of whether having upfront login
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return upfrontLogin;
		}
	}

	public String getRealm() {
		// ===================================================
		// return realm
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return realm;
		}
	}

	public String getResource() {
		// ===================================================
		// return resource
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return resource;
		}
	}

	public int getAuthType() {
		// ===================================================
		// return authtype
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return authType;
		}
	}

	public int getAuthVersion() {
		// ===================================================
		// return authversion
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return authVersion;
		}
	}


	public int getSwitchType() {
		// ===================================================
		// return the switch type
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return switchType;
		}
	}

	public int getCommunicationType() {
		// ===================================================
		// return the comm type
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			return communicationType;
		}
	}

	public void setCommunicationType(int type) {
		// ===================================================
		// set the communication type
		// ===================================================
		synchronized (CTX_UPDATE_LOCK) {
			// Only the two known modes are accepted, which keeps sendRequest's switch from
			// reaching its default branch, where the response would stay null.
			if (type == COMM_PLAIN || type == COMM_RETRY) {
				communicationType = type;
			} else {
				throw new IllegalArgumentException("Invalid communication type: " + type);
			}
		}
	}

	public String getAuthorizationHeader() {
		// ===================================================
		// return the auth header
		// ===================================================
		return AUTHORIZATION_HEADER;
	}

	private String getPageParam() {
		// ===================================================
		// return the PageParam
		// ===================================================
		return PAGE_PROPERTY;
	}
	/**
	 * Builds the Authorization value as scheme name, space, token; for example authType 1 and
	 * token "abc" give "Custom_RSA abc".
	 */
	public String getAuthorizationData(String token) {
		// ===================================================
		// return the auth data
		// ===================================================
		return AUTH_TYPE_NAMES[authType] + SPACE + token;
	}

	/**
	 * Returns true when the reply carries a WWW-Authenticate header, and may clear the session or
	 * refresh the context as a side effect.
	 */
	public boolean isChallengeResponse(int code, Hashtable headers) {
		// ===================================================
		// return status of whether the response is chanllenged
		// ===================================================
		return handleChallenge(code, headers);
	}
	
	public String encodeCredential(String[] credential) throws IOException, SecureSANException {
		return encodeAuthen(credential);
	}
	
	/**
	 * Encodes "user:password:random" with the current auth type; pass the random from the current
	 * context, or the server may answer with a session-random error.
	 */
	public String encodeCredential(String[] credential, String random) throws IOException, SecureSANException {
		return encodeAuthenWithRandom(credential, random);
	}
		
	/**
	 * Failures are only logged here, so callers must use isAuthenticated and getErrorCode to learn
	 * the outcome.
	 */
	public void initAuthen(String authenToken) {
		try {
			verifyAuthen(authenToken);
		} catch (Exception e) {
			Debug.printTrace(e);
		}
	}
	
	/**
	 * Acts only on a session that is currently authenticated; it records INVALID_SESSION_CODE,
	 * which isRetryableError counts as retryable, so a later credential check will fetch a new
	 * context.
	 */
	public void invalidAuthen() {
		synchronized (AUTH_UPDATE_LOCK) {
			if (authenticated) {
				// invalid state of previously verified and obsolete authentication
				authenticated = false;
				authenToken = null;
				authenUser = null;
				authenRole = null;
				errorCode = INVALID_SESSION_CODE;
			}
		}
	}

	public boolean isAuthenticated() {
		// ===================================================
		// return status of whether the user is authenticated
		// ===================================================
		synchronized (AUTH_UPDATE_LOCK) {
			return authenticated;
		}
	}

	public String getAuthenToken() {
		// ===================================================
		// return the auth token
		// ===================================================
		synchronized (AUTH_UPDATE_LOCK) {
			return authenToken;
		}
	}
	
	public int getErrorCode() {
		synchronized (AUTH_UPDATE_LOCK) {
			return errorCode;
		}
	}
	
	/**
	 * Looks up any key from the last Authenticate block, for example username or
	 * daysToPwdExpiration; returns null when the key was absent.
	 */
	public String getAuthenInfo(String attribute) {
		// ===================================================
		// return authen information
		// ===================================================
		synchronized (AUTH_UPDATE_LOCK) {
			return (String) authenInfoMap.get(attribute);
		}
	}
	
	public String getAuthenUser() {
		// ===================================================
		// return the auth user
		// ===================================================
		synchronized (AUTH_UPDATE_LOCK) {
			return authenUser;
		}
	}
	
	public String getAuthenRole() {
		// ===================================================
		// return the auth role
		// ===================================================
		synchronized (AUTH_UPDATE_LOCK) {
			return authenRole;
		}
	}

	public void logout() throws IOException, SecureSANException {
		logoutSession();
	}
	
	/**
	 * Expects credential[0] to be the user name and credential[1] the password. It tries once and
	 * retries at most twice, but only while the error code is retryable. It returns normally even
	 * when login fails, so read isAuthenticated and getErrorCode afterwards.
	 */
	public void verifyAuthen(String[] credential) 
	throws IOException,SecureSANException {
		// ===================================================
		// verify authentication
		// ===================================================
		if (randomToken == null) {
			synchronized (CTX_UPDATE_LOCK) {
				refreshContext();
			}
		}
		verifyAuthen(encodeCredential(credential, randomToken));
		
		if (isAuthenticated()) {
			// At version 1 the kept token encodes the user name with the placeholder "xxx" and the
			// same random, so the stored token holds no password text.
			if (authVersion == 1) {
				synchronized (AUTH_UPDATE_LOCK) { // set token based on username, password and random
					String[] dummyCredential = new String[2];
					dummyCredential[0] = credential[0];
					dummyCredential[1] = "xxx";
					authenToken = encodeCredential(dummyCredential, randomToken); // generate new token for chanllenge
				}
			}						
			Debug.print("sessionToken=" + (authenToken != null ? "[hidden]" : null));
			// A random is accepted once; clearing it makes the next credential check load a new
			// context.
			randomToken = null;
			return;
		}

		// Trace: the first try fails with code 9, so the context is refreshed and a second try is
		// made; if that fails with 6, a third is made, and then the loop ends. A non-retryable
		// code such as 8 (invalid password) skips the loop.
		int retryCount = 2;
		for (int i = 0; retryCount > i
			&& isRetryableError(getErrorCode()); i++) {
			// Inside the loop the error is already retryable, so every retry reloads SecInfo.html
			// and encodes with the new random.
			if (randomToken == null || isRetryableError(getErrorCode())) {
				// retry with new token from new ctx when error is as follows:
				// 1) no authentication before
				// 2) retryable error
				synchronized (CTX_UPDATE_LOCK) {
					refreshContext();
				}
			}
			verifyAuthen(encodeCredential(credential, randomToken)); // try again
			
			if (isAuthenticated()) {
				if (authVersion == 1) {
					synchronized (AUTH_UPDATE_LOCK) { // set token based on username, password and random
						String[] dummyCredential = new String[2];
						dummyCredential[0] = credential[0];
						dummyCredential[1] = "xxx";
						authenToken = encodeCredential(dummyCredential, randomToken); // generate new token for chanllenge
					}
				}						
				randomToken = null;
				return;
			}
		}
	}

	/**
	 * The token must already be encoded; the stored state is updated from the server's answer.
	 */
	public void verifyAuthen(String token) throws IOException,SecureSANException {
		// ===================================================
		// verify authentication
		// ===================================================
		authenticateWithToken(token);
	}
	
	/**
	 * Throws instead of returning when the status is not 200, when the license is reported lost,
	 * or when there is no response.
	 */
	public Response doCommunication(Request request)
	throws IOException,SecureSANException {
		// ===================================================
		// connect to secure san 
		// ===================================================
		return sendRequest(request);
	}

	// -------------------------------------------------------
	// Private Methods 
	// -------------------------------------------------------
	private SecureSANContext(URL url) {
		// ===================================================
		// Constructor
		// ===================================================
		try {
			// initialize has no body, so only an assignment happens here; any exception would
			// reach the caller as an IllegalArgumentException.
			this.url = url;
			initialize();
		} catch (Exception e) {
			System.err.println("Can not initiate login process");
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private void initialize() throws IOException, SecureSANException {
	}

	/**
	 * Returns COMM_RETRY for every switch type.
	 */
	private int getDefaultCommType(int switchType) {
		// ===================================================
		// return the default comm type
		// ===================================================
		return COMM_RETRY;
	}

	/**
	 * Checks the current type's name with an exact equals first, then tries each name through
	 * SecureSANUtil.match. For example, "Custom_RSA" with authType 0 fails the first check, and
	 * the loop returns 1. Null or unknown names give -1.
	 */
	private int findAuthTypeIndex(String authTypeName) {
		// ===================================================
		// find auth type name
		// ===================================================
		if (authTypeName == null) {
			return -1;
		}
		
		int authTypeIndex = -1;
		
		if (authTypeName.equals(AUTH_TYPE_NAMES[authType])) {
			authTypeIndex = authType;
		} else {
			for (int i = 0; i < AUTH_TYPE_NAMES.length; i++) {
				if (SecureSANUtil.match(AUTH_TYPE_NAMES[i], authTypeName)) {
					authTypeIndex = i;
					break;
				}
			}
		}		

		if (authTypeIndex == -1) {
			Debug.print("Incompatible authentication type:" + authTypeName);
		}
		return authTypeIndex;
	}
	
	/**
	 * Codes 1, 3, 6, 7, 9 and 10 are retryable, since new context data may cure them; codes such
	 * as 4 (invalid user), 8 (invalid password) or 16 (account locked) are not.
	 */
	private boolean isRetryableError(int errCode) {
		// ===================================================
		// return status of whether the request is retryable
		// ===================================================
		return (errCode == INVALID_REQUEST_CODE
			|| errCode == INVALID_ENCRYPTION_CODE
			|| errCode == INVALID_AUTH_TYPE_CODE
			|| errCode == INVALID_SESSION_RANDOM_CODE
			|| errCode == INVALID_FORMAT_CODE
			|| errCode == INVALID_SESSION_CODE);
	}
	
	private URL getAuthUrl() {
		return url;
	}

	/**
	 * The key is loaded once, from the verified certificate in SwitchCert.html, and kept for the
	 * life of this instance. I/O and SecureSAN errors are rethrown as they are; other failures
	 * become "Failed to load certificate.", and the key stays null so the next call tries again.
	 */
	private PublicKey getPublicKey() throws IOException, SecureSANException {
		// ===================================================
		// return the publickey
		// ===================================================
		if (publicKey == null) {
			try {
				Request request = new Request(SWITCH_CERT_PAGE, null);
				Response response = sendRequest(request);
				Debug.print("cert resp data ==>\n" + response.getData());
				CertificateVerifier verifier = new CertificateVerifier();
				Certificate cert = verifier.loadVerified(response.getData());
				Debug.print(verifier.describe(cert));
				publicKey = cert.getPublicKey();
			} catch (SecureSANException e) {
				Debug.printTrace(e);
				throw e;
			} catch (IOException e) {
				Debug.printTrace(e);
				throw e;
			} catch (Exception e) {
				Debug.printTrace(e);
				throw new SecureSANException("Failed to load certificate.");
			}
		}
		Debug.print("New Pubkey==>" + publicKey);
		return publicKey;
	}
	
	private void logBeginTiming(String reason) {
		Debug.print(reason + " begin ==>" + System.currentTimeMillis());
	}

	private void logEndTiming(String reason) {
		Debug.print(reason + " end ==>" + System.currentTimeMillis());
	}

	/**
	 * Dispatches on the current communication mode, then checks the reply in order: missing reply,
	 * non-200 status, then lost web license.
	 */
	private Response sendRequest(Request request)
	throws IOException,SecureSANException {
		// ===================================================
		// connect to secure san 
		// ===================================================
		Response response = null;
		
		switch (getCommunicationType()) {
			case COMM_PLAIN:
				Debug.print("Plain Communcation");
				response = request.send(url);
				break;

			case COMM_RETRY:
				Debug.print("Retry Communication");
				response = request.sendWithRetry(url);
				break;

			default:
				break;
		}
		Debug.print(url);

		if (response == null) 
			throw new IOException("Response is null !!");
		if (response.getStatus() != HttpURLConnection.HTTP_OK) 
			throw new SSWCommException(response);
				
		if (response.isWebLicenseLost())
			throw new NoLicenseException("Web License is missing", response);
		return response;
	}

	/**
	 * Reloads SecInfo.html and overwrites every context field. authType follows SECURITY, so "ON"
	 * selects RSA and anything else selects Basic. The new random replaces the old one, even with
	 * null when RANDOM is absent.
	 */
	private void refreshContext() throws IOException,SecureSANException {
		// ===================================================
		// update context
		// ===================================================
		Debug.print("Context updating");
		try {
			Request request = new Request(SECINFO_PAGE, null);
			Response response = sendRequest(request);

			Debug.print("Context response==>\n" + response.getData());

			Map props = SecureSANUtil.parseData(response.getData(), 
				SECINFO_BEGIN_MARKER, SECINFO_END_MARKER, EQUALS_SIGN);
			
			logBeginTiming("update ctx");
			
			securityEnabled = SecureSANUtil.match(ON_VALUE, (String) props.get(SECURITY_KEY));
			authType = securityEnabled ? RSA_AUTH_TYPE : BASIC_AUTH_TYPE;
			realm = (String) props.get(REALM_KEY);
			primaryFcs = SecureSANUtil.match(YES_VALUE, (String) props.get(PRIMARY_FCS_KEY));
			upfrontLogin = SecureSANUtil.match(YES_VALUE, (String) props.get(UPFRONT_LOGIN_KEY));
			resource = (String) props.get(RESOURCE_KEY);
			randomToken = (String) props.get(RANDOM_KEY);
			
			try {
				// Integer.parseInt rejects a null or non-numeric value, and the version then falls
				// back to 0.
				authVersion = Integer.parseInt((String) props.get(AUTH_VERSION_KEY));
			} catch (Exception e) {
				Debug.print("Cannot get authentication version");
				Debug.printTrace(e);
				authVersion = 0;
			}

			// A missing or non-numeric switchType throws here and ends the update as "Failed to
			// update switch information."
			int type = Integer.parseInt((String) props.get(SWITCH_TYPE_KEY));
			if (type != switchType) {
				switchType = type;
			}
			
			logEndTiming("update ctx");
			
			Debug.print("Context==>"
				+ "securityEnabled=" + securityEnabled
				+ "; primaryFCS=" + primaryFcs
				+ "; realm=" + realm
				+ "; resource=" + resource
				+ "; switchType=" + switchType
				+ "; authType=" + authType
				+ "; upfrontlogin=" + upfrontLogin
				+ "; random=" + randomToken
				+ "; authenVersion=" + authVersion
			);
		} catch (IOException e) {
			throw e;
		} catch (SecureSANException e) {
			throw e;
		} catch (Exception e) {
			Debug.printTrace(e);
			throw new SecureSANException("Failed to update switch information.");
		}
	}

	/**
	 * Returns false only for a negative status or when WWW-Authenticate is absent; from then on it
	 * returns true even if parsing fails, since such exceptions are logged and swallowed.
	 */
	private boolean handleChallenge(int status, Hashtable headers) {
		// ===================================================
		// update authentication check, return true
		// if the response carries an auth challenge.
		// ===================================================
		if (status < 0) {
			return false;
		}

		if (Debug.debug) {
			Enumeration headerKeys = headers.keys();
			while (headerKeys.hasMoreElements()) {
				String key = (String) headerKeys.nextElement();
				Debug.print("key="+key+"; value="+headers.get(key));
			}
		}

		// ===================================================
		// Parse auth challenge, e.g.,
		// WWW-Authenticate: <auth type> realm=<realm>
		// ===================================================
		String authStr = (String) headers.get(WWW_AUTHENTICATE_HEADER);
		if (authStr == null) {
			return false;
		}

		try {
			// A missing AuthError header throws here, so a challenge without it changes no state
			// but still returns true.
			int errCode = Integer.parseInt(((String) headers.get(AUTH_ERROR_KEY)).substring(1));
			String lastPass = (String) headers.get(LAST_PASS_KEY);
			// check whether the current token is obsolete
			if (getAuthenToken() != null && getAuthenToken().equals(lastPass)) {
				logBeginTiming("update auth");

				synchronized (AUTH_UPDATE_LOCK) {
					authenticated = false;
					authenToken = null;
					authenUser = null;
					authenRole = null;
					errorCode = errCode;
				}
				
				logEndTiming("update auth");
			}
			
			// For "Custom_RSA realm=Switch", typeEnd is 10 and realmBegin is 16, giving the type
			// "Custom_RSA" and the realm "Switch". A leading space, a missing space, or an "="
			// before the space is rejected.
			int typeEnd = authStr.indexOf(SPACE);
			int realmBegin = authStr.indexOf(EQUALS_SIGN);
			if (typeEnd < 1 || realmBegin <= typeEnd) {
				throw new SecureSANException("Invalid challenge response.");
			}

			// This local value shadows the authType field and is compared with it through
			// getAuthType below; -1 never equals it, so an unknown type forces a refresh.
			int authType = findAuthTypeIndex(authStr.substring(0, typeEnd).trim());
			if (authType == -1) {
				Debug.print("Incompatible authentication type");
			}
			String realmName = authStr.substring(realmBegin+1).trim();

			// A refresh picks up a new random, auth type and realm, so the next credential check
			// encodes against what the server now expects.
			if (isRetryableError(errCode)
				|| authType != getAuthType() || !getRealm().equals(realmName)) {
				// retry with new ctx when error is as follows:
				// 1) retryable error
				// 2) auth is changed and a new auth name is found
				// 3) realm is changed
				synchronized (CTX_UPDATE_LOCK) {
					refreshContext();
				}
			}
		} catch (Exception e) {
			Debug.printTrace(e);
		}
		return true;
	}

	/**
	 * Encodes "user:password" without a random: in RSA mode the bytes, in the platform default
	 * charset, are encrypted with the switch key and then Base64 encoded; otherwise the text is
	 * Base64 encoded directly.
	 */
	private String encodeAuthen(String[] credential)
	throws IOException,SecureSANException {
		// ===================================================
		// encode authentication based on auth type
		// ===================================================
		String encString = null;
		byte[] encData = null;

		switch (getAuthType()) {
			case RSA_AUTH_TYPE :
				encData = RsaCrypto.encrypt(
					(credential[0]+":"+credential[1]).getBytes(), getPublicKey());
				encString = Base64.encode(encData);		
				break;
			case BASIC_AUTH_TYPE :
				encString = Base64.encode(
					credential[0]+':'+ credential[1]);
				break;
			default :
				encString = Base64.encode(
					credential[0]+':'+ credential[1]);
				break;
		}
		Debug.print("encAuthen==>[hidden]");
		return encString;
	}
	
	/**
	 * For example, user "admin", password "pw" and random "r1" give "admin:pw:r1", which is then
	 * encrypted or Base64 encoded as in encodeAuthen. Non-I/O failures become "Encryption failed."
	 */
	private String encodeAuthenWithRandom(String[] credential, String random)
	throws IOException,SecureSANException {
		// ===================================================
		// encode authentication based on auth type
		// ===================================================
		String encString = null;
		byte[] encData = null;

		try {
			switch (getAuthType()) {
				case RSA_AUTH_TYPE :
					encData = RsaCrypto.encrypt(
						(credential[0]+":"+credential[1]+":"+random).getBytes(), getPublicKey());
					encString = Base64.encode(encData);		
					break;
				case BASIC_AUTH_TYPE :
					encString = Base64.encode(
						credential[0]+':'+ credential[1]+':'+random);
					break;
				default :
					encString = Base64.encode(
						credential[0]+':'+ credential[1]);
					break;
			}
		} catch (SecureSANException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new SecureSANException("Encryption failed.");
		}
		Debug.print("encString ==>[hidden]");
		return encString;		
	}
	
	
	/**
	 * Returns at once when there is no authenticated token. A server reply other than logout=yes
	 * is only logged. I/O and SecureSAN errors propagate before the local state is cleared, while
	 * other errors still clear it.
	 */
	private void logoutSession() throws IOException,SecureSANException {
		// ===================================================
		// do logout session
		// ===================================================
		synchronized (AUTH_UPDATE_LOCK) {
			if (!authenticated || authenToken == null) {
				return; // no need to do logout
			}
		}

		try {
			Debug.print("Logout Session");

			Hashtable headers = new Hashtable();
			headers.put(getAuthorizationHeader(),
				getAuthorizationData(getAuthenToken()));
			Request request = new Request(LOGOUT_PAGE, headers);
			Response response = sendRequest(request);

			Debug.print("Logout response data==>\n" + response.getData());

			Map props = SecureSANUtil.parseData(response.getData(), 
				LOGOUT_BEGIN_MARKER, LOGOUT_END_MARKER, EQUALS_SIGN);
			boolean logoutSuccess = SecureSANUtil.match(YES_VALUE, (String) props.get(LOGOUT_KEY));
			if (!logoutSuccess) {
				Debug.print("Logout failed:" + props.get(ERR_CODE_KEY));
			}			
		} catch (IOException e) {
			Debug.printTrace(e);
			throw e;
		} catch (SecureSANException e) {
			Debug.printTrace(e);
			throw e;
		} catch (Exception e) {
			Debug.printTrace(e);
			// Note: continue cleaning local authentication info
		}

		logBeginTiming("clean auth");

		synchronized (AUTH_UPDATE_LOCK) {
			// authentication information is no longer valid
			authenticated = false;
			authenToken = null;
			authenUser = null;
			authenRole = null;
			// INVALID_SESSION_CODE is retryable, so the next credential check starts from a fresh
			// context.
			errorCode = INVALID_SESSION_CODE;
		}
		
		logEndTiming("clean auth");
	}

	/**
	 * Throws IsBusyException when another verification is running. If the "page" system property
	 * is set, it adds a query, for example -Dpage=admin gives "Authenticate.html?page=admin".
	 * Authorization is then taken from the reply's isAuthorized value.
	 */
	private void authenticateWithToken(String token)
	throws IOException,SecureSANException {
		// ===================================================
		// verify authen token of secureSAN
		// ===================================================
		synchronized (VERIFY_LOCK) {
			if (verifying) {
				throw new IsBusyException(
					"Can not verify authentication.\nFunction is busy doing verification.");
			} else {
				verifying = true;
			}
		}

		try {
			Debug.print("Verify Authen");
			Hashtable header = new Hashtable();
			header.put(getAuthorizationHeader(),
				getAuthorizationData(token));
			
			StringBuffer page = new StringBuffer();
			page.append(AUTHENTICATE_PAGE);
			
			boolean hasParams = false;
			String param = System.getProperty(PAGE_PROPERTY);
			if (param != null && param.trim().length() > 0) {
				page.append("?");
				page.append(getPageParam()).append("=").append(param);
				hasParams = true;
			}
			
			Debug.print("Auth Header==>" + getAuthorizationHeader()
				+ "=[hidden]");
			
			Request request = new Request(page.toString(), header);
			Response response = sendRequest(request);

			Debug.print("Authen response data==>\n" + response.getData());

			Map props = SecureSANUtil.parseData(response.getData(), 
				AUTHENTICATE_BEGIN_MARKER, AUTHENTICATE_END_MARKER, EQUALS_SIGN);

			logBeginTiming("update auth");

			synchronized (AUTH_UPDATE_LOCK) {
				authenInfoMap.clear();
				authenInfoMap.putAll(props);
				Debug.print("authenInfoMap=" + authenInfoMap);

				authenticated = SecureSANUtil.match(YES_VALUE,
					(String) props.get(AUTHENTICATED_KEY));
				if (!authenticated) {
					authenToken = null;
					authenUser = null;
					authenRole = null;
					// A missing errCode throws here, and the generic catch below turns it into
					// INVALID_REQUEST_CODE and "Failed to verify authentication."
					errorCode = Integer.parseInt(((String) props.get(ERR_CODE_KEY)).substring(1));
					Debug.print("errCode=" + errorCode);
				} else {
					authenToken = token;
					authenUser = (String) props.get(USERNAME_KEY);
					authenRole = (String) props.get(USER_ROLE_KEY);
					if (hasParams) {
						String isAuthorizedString = (String) props.get(IS_AUTHORIZED_KEY);
						// When isAuthorized is missing, the authorized value from the previous
						// verification is kept.
						if (isAuthorizedString != null) {
							try {
								authorized = Integer.parseInt(isAuthorizedString) != 0;
							} catch (NumberFormatException e) {
								e.printStackTrace();
								authorized = false;
							}
						}
					} else {
						// With no page parameter there is nothing page-specific to check, so any
						// accepted credential counts as authorized.
						authorized = true;
					}
					if (!authorized) {
						errorCode = NOT_AUTHORIZED_CODE;
					} else {
						errorCode = NO_ERROR_CODE;
					}
					Debug.print("verifyToken=" + (authenToken != null ? "[hidden]" : null)
						+ "; authenUser=" + authenUser
						+ "; authenRole=" + authenRole);
				}
			}
			
			logEndTiming("update auth");
		} catch (IOException e) {
			throw e;
		} catch (SecureSANException e) {
			throw e;
		} catch (Exception e) {
			Debug.printTrace(e);
			errorCode = INVALID_REQUEST_CODE;
			throw new SecureSANException("Failed to verify authentication.");
		} finally {
			Debug.print("End Verify");
			// Clearing the flag in finally lets later verifications run after a failure; without
			// it every later call would get IsBusyException.
			verifying = false;
		}
	}

	// -------------------------------------------------------
	// Accessor Methods
	// -------------------------------------------------------
	public boolean isAuthorized() {
		// True after a success with no page parameter; otherwise it holds the last parsed
		// isAuthorized value, where any non-zero number means true.
		return authorized;
	}
}
