/*
 * Collects the shared constants of a login and session layer: numeric error codes with a matching
 * message table, user-facing message text, login dialog labels and fonts, and the key names and
 * page paths used to query or change a session through session.html. The error codes run from 0 to
 * 31 without gaps, and each code is the index of its text in ERR_MSGS, so ERR_MSGS[code] gives the
 * message. Session responses are framed by marker lines, and the SESSION_ strings name the fields
 * read from or sent to that page.
 */
package com.obroren.web.secsan;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * Declares only fields, which are implicitly public, static and final in an interface, so any
 * class can read them by name or by implementing the interface.
 */
public interface SecureSANConstants {
	//Error code and messages

	//Error Index
	public static final int ERR_NONE = 0;
	/**
	 * Each code equals its position in ERR_MSGS, so ERR_INVALID_USER = 4 selects "Invalid user". A
	 * new code needs its message at the same array position and a larger MAX_ERROR, or the two
	 * will no longer line up.
	 */
	public static final int ERR_INVALID_REQUEST = 1;
	public static final int ERR_MISSING_AUTHEN = 2;
	public static final int ERR_INVALID_ENCRYPT = 3;
	public static final int ERR_INVALID_USER = 4;
	public static final int ERR_INVALID_ACL = 5;
	public static final int ERR_INVALID_SESSION = 6;
	public static final int ERR_INVALID_AUTHTYPE = 7;
	public static final int ERR_INVALID_PWD = 8;
	public static final int ERR_INVALID_RANDOM = 9;
	public static final int ERR_INVALID_FORMAT = 10;
	public static final int ERR_NOT_AUTHEN = 11;
	public static final int ERR_NO_RADIUS_SERVER = 12;
	//Authentication errors
	public static final int ERR_SESSION_EXCEEDED = 13;
	/**
	 * Codes 13 to 16 cover session and login-state failures; for example, ERR_ACCOUNT_LOCKOUT = 16
	 * selects "Account is locked out. Please contact Administrator.".
	 */
	public static final int ERR_INVALID_SESSION_IP = 14;
	public static final int ERR_PWD_EXPIRED = 15;
	public static final int ERR_ACCOUNT_LOCKOUT = 16;
	//Password change errors
	public static final int ERR_PWS_PROMPTCHG = 17;
	/**
	 * Codes 17 to 26 cover password policy and password change results; ERR_PWS_PROMPTCHG = 17
	 * selects "Password needs to be changed".
	 */
	public static final int ERR_PWERR_WARNING = 18;
	public static final int ERR_PWERR_LOWER = 19;
	public static final int ERR_PWERR_UPPER = 20;
	public static final int ERR_PWERR_DIGITS = 21;
	public static final int ERR_PWERR_PUNCT = 22;
	public static final int ERR_PWERR_MINLEN = 23;
	public static final int ERR_PWERR_HISTORY = 24;
	public static final int ERR_PWERR_POLICY_ENABLED = 25;
	public static final int ERR_PASSWD_ERROR = 26;
	// AD errors
	public static final int ERR_NOT_AD_MEMBER = 27;
	/**
	 * Codes 27 to 29 cover admin domain (AD) membership and selection, and codes 30 and 31 cover a
	 * disabled account and a refused authorization.
	 */
	public static final int ERR_INVALID_ADNAME = 28;
	public static final int ERR_ACCT_INVALID_AD = 29;
	// Account disable
	public static final int ERR_ACCT_DISABLE = 30;
	
	//Authorization error
	public static final int ERR_INVALID_AUTHORIZATION = 31;

	/**
	 * One past the highest code, and equal to the 32 entries of ERR_MSGS, so a code is a valid
	 * array index only when 0 <= code < MAX_ERROR.
	 */
	public static final int MAX_ERROR = 32;

	//String form of error messages
	public static final String ERR_MSGS[] = {
		"No Error", //0
		"Invalid request", //1
		"Missing authentication", //2
		"Invalid encryption data", //3
		"Invalid user", //4
		"Invalid access control level", //5
		"Invalid session", //6
		"Invalid authentication type", //7
		"Invalid password", //8
		"Invalid session random", //9
		"Invalid format", //10
		"Not authenticated", //11
		"RADIUS server connection failed", //12
		//Authentication errors
		"Session is exceeded.", //13
		"Session accesses from invalid IP.", //14
		"Password expired.", //15
		"Account is locked out. Please contact Administrator.", //16
		"Password needs to be changed", //17
		"Invalid Password warning period", //18
		"Invalid number of lower case letter", //19,
		"Invalid number of upper case letter", //20,
		"Invalid number of digits", //21,
		"Invalid number of puntuation characters", //22,
		"Invalid number of minimum length", //23
		"Invalid password history", //24
		"Invalid password policy ", //25
		"Password has other errors", //26
		"User does not have access to the selected admin domain", // 27
		"Invalid Admin Domain Name", // 28
		"Cannot assign valid AD at the login session", // 29
		"Your account is disabled. Please contact Administrator.", //30
		"User is not authorized to access this module." // 31
	};

	public static final String AUTHENINFO_DaysToPwdExpiration = "DaysToPwdExpiration";

	public static final String MSG_SESSION_EXPIRE_EXP = "The login session expired.";
	public static final String MSG_UNAUTH_EXP = "The user is not authenticated";
	public static final String MSG_ERR_NOT_AUTHORIZED = "User is not authorized to access this module.";
	public static final String MSG_LOGIN_BUSY_EXP = "Login function is busy.";
	public static final String MSG_AUTH_ERR_EXP = "The authentication process encounters errors.";
	public static final String MSG_AUTH_FAIL_EXP = "Authentication failed.";

	public static final String MSG_SECURE_AUTH_WAIT = "The secure switch is authenticating the user. Please wait ......";
	public static final String MSG_AUTH_WAIT = "The switch is authenticating the user. Please wait ......";
	public static final String MSG_WAIT_TITLE = "Please Wait";
	public static final String MSG_CLOSE_WEBTOOLS = "Please close current Web Tools and associated windows.\n" +
		"When you relaunch Web Tools, it will prompt you for login.";

	/**
	 * The two halves are joined around a day count: WARNING1 + 5 + WARNING2 gives "Your password
	 * will expire in 5 days. Please change your password now before it expires.".
	 */
	public static final String MSG_PASSWORD_EXPIRED_WARNING1 =	"Your password will expire in ";
	public static final String MSG_PASSWORD_EXPIRED_WARNING2 =	" days. Please change your password now before it expires.";
	public static final String MSG_LOCKOUT =
	"You have entered the invalid login information more than the allowed times. Please contact the system administrator for help.";
	public static final String MSG_AD_CHANGE="The AD that you were working on has been modified, deleted, or deactivated.";
	public static final String MSG_AD_CONTEXT_CHANGE = 
		"You have decided to work in a different AD context. This window is no longer valid. Please close it manually.";

	public static final String LOGIN_DLG_RESOURCE_LABEL = "Resource";
	public static final String LOGIN_DLG_REALM_LABEL = "Realm";
	public static final String LOGIN_DLG_USERNAME_LABEL = "User Name";
	public static final String LOGIN_DLG_PASSWORD_LABEL = "Password";
	public static final String LOGIN_DLG_LOGIN_MSG = "Please enter user name and password.";
	public static final String LOGIN_DLG_LOGIN_TITLE = "Please Login";
	public static final String LOGIN_DLG_SECURE_LOGIN_TITLE = "Secure Login";
	public static final String LOGIN_DLG_ERR_LABEL = "Error:";
	public static final String LOGIN_DLG_CURRENT_PASSWORD_LABEL = "Current Password";
	public static final String LOGIN_DLG_LOGIN_PWD_EXP_MSG = "Your password has expired. Please enter new password information.";
	public static final String LOGIN_DLG_LOGIN_PWD_EXP_TITLE = "Please Change Password and Login";
	public static final String LOGIN_DLG_SECURE_LOGIN_PWD_EXP_TITLE = "Please Change Password and Secure Login";
	/**
	 * This is a key name, not display text, so the value must match the stored key character for
	 * character.
	 */
	public static final String LOGIN_DLG_EXPIRATIONWARNING_LABLE = "expirationWaringDays";

	public static final String LOGIN_DLG_NEW_PASSWORD_LABEL = "New Password";
	public static final String LOGIN_DLG_CONFIRM_PASSWORD_LABEL = "Confirm Password";
	public static final String LOGIN_DLG_CHANGE_PASSWORD_MSG = "Your password has expired. Please change your password before continuing.";
	/**
	 * Not a compile-time constant, so it is computed when the interface is initialized by taking
	 * the default label font of the look and feel active at that moment; a later look-and-feel
	 * change does not update it.
	 */
	public static final Font plainFont = new JLabel("").getFont();
	/**
	 * Uses the Java logical font family "Dialog" in bold at 18 points, which the JDK maps to a
	 * real font on every platform.
	 */
	public static final Font warnFont = new Font("Dialog", Font.BOLD, 18);

	public static final String MSG_URL_ERR = "The URL is invalid. Please re-try.";
	public static final String MSG_LOAD_PAGE = "Loading page ......";
	public static final String MSG_REQ_AUTH = "Authentication required !!";
	public static final String MSG_BANNER_REJ_CLOSE = "Please close the window by clicking the cross button on top right or selecting the File->Close from menu.";
	/**
	 * These are the same two strings as ERROR_MSG and ERROR_CODE further down, so either pair
	 * names the same keys.
	 */
	public static final String ERRORMSG = "ErrorMessage";
	public static final String ERRORCODE = "ErrorCode";

	/**
	 * A response block opens with a line starting "--BEGIN" and closes with one starting "--END",
	 * and its fields are written as key=value; SESSION_BEGIN below equals BEGIN_BLOCK + " " +
	 * SESSION_BLOCK_ID.
	 */
	public static final String BEGIN_BLOCK = "--BEGIN";
	public static final String END_BLOCK = "--END";	
	public static final String KEY_VALUE_DELIM = "=";
	public static final String BLOCK_ID_ATTR = "BLOCK_ID";

	//These are parameters used on session.html page to change AD
	public static final String SESSION_CHANGE_AD_NAME = "adName";
	/**
	 * Names of the request parameters and result fields exchanged with session.html when the admin
	 * domain is read or changed.
	 */
	public static final String SESSION_CHANGE_AD_ID = "adId";
	public static final String SESSION_CURRENT_AD_NAME = "currentAD";
	public static final String SESSION_CURRENT_AD_ID = "currentADId";
	public static final String SESSION_USER = "user";
	public static final String SESSION_ROLE = "userRole";
	public static final String SESSION_IP_ADR = "sessionIp";
	public static final String SESSION_USER_PF_ADMIN = "pfAdmin";
	public static final String SESSION_USER_AD_LIST = "adList";
	public static final String SESSION_EFFECTIVE_AD_LIST = "effectiveADList";
	public static final String SESSION_AD_CAPABLE = "adCapable";
	public static final String SESSION_TRUE_AD_ENVIRONMENT = "trueADEnvironment";
	public static final String SESSION_SWITCH_IS_MEMBER = "switchIsMember";
	public static final String SESSION_USER_HOME_AD = "homeAD";
	public static final String SESSION_ID = "sessionId";
	public static final String SESSION_APPLY_ACTION = "apply";
	public static final String SESSION_ACTION = "action";
	//The following are used as result of changing AD
	public static final String SESSION_CHANGE_CURRENT_AD_NAME = "currentAD";
	/**
	 * These hold the same text as SESSION_CURRENT_AD_NAME and SESSION_CURRENT_AD_ID ("currentAD",
	 * "currentADId"), so the result of an AD change reports the new domain under the same keys
	 * used for the current one.
	 */
	public static final String SESSION_CHANGE_CURRENT_AD_ID = "currentADId";
	public static final String SESSION_CHANGE_RC = "rc";
	public static final String SESSION_CHANGE_ERROR = "err";
	//session.html query/renew syntax and response
	public static final String SESSION_RENEW_PAGE = "session.html?action=renew";
	/**
	 * The renew and status pages are this path with the SESSION_ACTION parameter set to "renew" or
	 * "query".
	 */
	public static final String SESSION_PAGE = "session.html";
	public static final String SESSION_STATUS_PAGE = "session.html?action=query";
	public static final String SESSION_BEGIN = "--BEGIN SESSION";
	public static final String SESSION_END = "--END SESSION";
	/**
	 * "errorCode" differs only in case from ERRORCODE's "ErrorCode"; they are distinct strings, so
	 * a case-sensitive lookup treats them as different keys.
	 */
	public static final String ERR_CODE = "errorCode";
	public static final String SESSION_VALID = "valid";
	/**
	 * Both this "Session" value and SESSION_PEER_URL's "PeerUrl" begin with a capital letter,
	 * unlike the lower-case SESSION_ field keys above, so they cannot be swapped with those keys.
	 */
	public static final String SESSION_POST_KEY = "Session";
	public static final String SESSION_PEER_URL = "PeerUrl";
	public static final String SESSION_USER_EFFECTIVE_AD_LIST = "userEffectiveADList";
	public static final String SESSION_BLOCK_ID = "SESSION";
	public static final String ERROR_MSG = "ErrorMessage";
	public static final String ERROR_CODE = "ErrorCode";

}
