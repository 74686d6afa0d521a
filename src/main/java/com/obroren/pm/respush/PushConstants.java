/*
 * Shared constants for the resource push tool, used without qualification by the classes that
 * implement this interface. They cover dialog labels and messages, the file and directory names
 * used to build and find the resource JAR, the page and form field names for the upload, the keys
 * read from switch replies and property files, error-log messages and the command-line help text.
 */
package com.obroren.pm.respush;

public interface PushConstants 
{
	//Different String declaration for Dialog boxes
	public String LOGIN_TITLE_TEXT="Please Login";	
	public String LOGIN_DLG_LOGIN_MSG="Please enter Switch IP address,user name and password.";
	public String LOGIN_DLG_SWITCHIP_LABEL="Switch IP";
	public String LOGIN_DLG_HTTPPORT_LABEL="HTTP Port";
	public String LOGIN_DLG_USERNAME_LABEL="User Name";
	public String LOGIN_DLG_PASSWORD_LABEL="Password";
	public String LOGIN_DLG_LOGIN_TITLE="Please Login";
	public String LOGIN_DLG_OK_BUTTON="OK";
	public String LOGIN_DLG_CANCEL_BUTTON="Cancel";
	public String LOGIN_ERROR_MSG="The Authentication failed.";
	public String HTTP_ERROR_MSG="Resource Push Failed, please ensure HTTP is enabled on the switch";
	public String MESSAGE_DLG_CLOSE_BUTTON="Close";
	public String RESOURCE_COMPATIBILITY_ERROR_MSG="The resource you have is not compatible with the swtich firmware";
	public String RESOURCE_LOCALESUPPORT_ERROR_MSG="The Locale is not supported for upload";
	public String RESOURCE_JAR_CREATION_ERROR_MSG="Unable to find the resource files";
	public String RESOURCE_PUSH_ABNORMALERROR_MSG="Push process is not able to upload resources, Please verify your entries";
	/**
	 * putDoc and buildQueryParam compare file names with this exact string, and createJar writes
	 * the JAR under it.
	 */
	public String RESOURCE_UPLOAD_LOCALIZED_FILE="loc_res.jar";
	/**
	 * Read by checkLocaleSupport, packed into the JAR, and uploaded second by putDoc.
	 */
	public String RESOURCE_UPLOAD_LOCALIZED_PROPERTY_FILE="locresjar.properties";
	public String RESOURCE_UPLOAD_PROPERTY_FILE="resjar.properties";
	/**
	 * Page appended to the switch base URL for uploads, also passed as the request name to
	 * SecureRequest.
	 */
	public String REQUEST_SWHTML="ResourceDownload.html";
	/**
	 * Name of the single form field that carries the framed, encoded file.
	 */
	public String REQUEST_SETKEY="ResourceDownload";
	public String QUERYPARAM_NAME="Name";
	public String QUERYPARAM_SIZE="Size";
	/**
	 * putDoc treats only the value "0" under this key as success.
	 */
	public String RESPONSE_ERRORCODE="ErrorCode";
	public String RESPONSE_ERRORMESSAGE="ErrorMessage";
	public String PROPERTYFILE_VERSION_TEXT="version";
	public String PROPERTYFILE_LOCALE_TEXT="locales";
	public String INPUT_ERROR_MSG="Invalid input entries";
	public String LOCALE_ERROR_MSG="The switch already has the resources for the English language";
	public String ABNORMALERROR_MSG="System is not able to run the push process and it is terminiating";
	public String UPLOADSTATUS_SUCCESS_MSG="Localized Resources are Uploaded Successfully ";
	public String UPLOADSTATUS_FAILURE_MSG="Localized Resource Upload Failed, Please see the Error Log for the details";
	public String LABEL_FONT="SansSerif";
	public String LOCALE_CODE_ZH_TW="zh_TW";
	public String LOCALE_CODE_ZH_CN="zh_CN";
	public String LANGUAGE_CODE_CHINEES="zh";
	public String LOCALE_CODE_EN="en";
	/**
	 * checkLocaleSupport reads this key as a comma-separated list of language codes.
	 */
	public String LOCALES="locales";
	public String RESOURCES_DIRECTORY="resources";
	/**
	 * createJar puts the JAR in a directory of this name and skips every path containing it.
	 */
	public String TEMPORARY_DIRECTORY="temp";
	/**
	 * Appended to in the working directory each time "FAILED" is printed.
	 */
	public String LOG_FILE="ErrorLog.txt";
	public String LOG_NULL_ERROR_MSG="Resources Upload: NULL Response from the switch.";
	public String LOG_ABNORMAL_ERROR_MSG="Resources Upload: Abnormal Error Occurred.";
	public String LOG_RESOURCE_JARFILE_UPLOAD_MSG="Jar file upload: ";
	public String LOG_RESOURCE_PROPERTYFILE_UPLOAD_MSG="Property file upload: ";
	public int LOG_FILE_SIZELIMIT = 5120;
	public String PUSHCLIENT_HELP_TEXT="\n PushLocFile -localeCode <Code>\n"+
									"\n <Code> : [LanguageCode] or [LanguageCode_CountryCode] \n" +
									"\n Example: To Upgrade switch with German locale resources.  \n" +
									"          PushLocFile -localeCode de_DE or PushLocFile -localeCode de \n";
}
