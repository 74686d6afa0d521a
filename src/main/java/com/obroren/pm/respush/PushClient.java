/*
 * Pushes one language's resource files to a switch over HTTP. doPushProcess logs in through
 * SecureSANManager, reads the switch firmware version to choose a local resource directory, checks
 * that the language is listed there, packs that language's files into a JAR, and then putDoc
 * uploads the JAR and a property file. Each upload wraps the file's Base64 text in a framed block,
 * URL-encodes it as one form field, and accepts only an ErrorCode of "0" in the switch's last
 * parsed reply. The steps share the PushModel field, and each writes values the next one reads
 * (switch URL, version, narrowed root location), so the call order matters. print buffers every
 * message and appends the buffer to an error log whenever "FAILED" is printed.
 */
package com.obroren.pm.respush;

import com.obroren.web.net.Debug;
import com.obroren.web.net.Response;
import com.obroren.web.secsan.SecureRequest;
import com.obroren.web.secsan.SecureSANManager;
import com.obroren.wtcommon.util.PropertiesParser;
import com.obroren.web.common.SwitchUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

public class PushClient implements PushConstants 
{
	/**
	 * Set by authenticateUser from SecureSANManager.getInstance() after the peer URL is bound; the
	 * user name and password are verified through it.
	 */
	private SecureSANManager secureSANManager = null;
	/**
	 * Model for the current run, assigned first in doPushProcess; every private step reads or
	 * updates it, so none may run before doPushProcess sets it.
	 */
	private PushModel resourcePushModel = null;
	/**
	 * Holds the encoded text of the JAR only; buildQueryParam sets it when the file name matches
	 * the localized JAR name and leaves it alone for the property file.
	 */
	private String encodedJarFileContent = null;
	private final boolean debug = false;
	/**
	 * Collects every printed message for the run. It is created on the first print and is never
	 * cleared in this class, so each write to the log carries all messages so far.
	 */
	private StringBuffer logEntryBuffer=null;
	private String lineSeparator=null;
	
	/**
	 * Method to do the actual functionality of PUT, this is invoked at the
	 * end of PushProcess
	 */
	private void putDoc() throws PushFailedException 
	{
		Iterator it = null;
		// Slot 0 holds the last response map of the JAR upload; slot 1 holds that of the property
		// file upload.
		HashMap[] response = new HashMap[2];
		// Default text for failures not classified below, such as an I/O error inside doUpload;
		// the null and error-code branches replace it before throwing.
		String errorLogText=LOG_ABNORMAL_ERROR_MSG;
		
		try
		{	
			File jarFile = null;
			jarFile = resourcePushModel.getResourceJarFile();
			response[0] = null;
			// The JAR is uploaded only when the model's file has the expected name; otherwise
			// response[0] stays null and the null check below fails the push.
			if (jarFile.getName().equals(RESOURCE_UPLOAD_LOCALIZED_FILE)) 
			{
				/******* Display the details which is sent to switch for upload (***********/
				print("[" + new Date(System.currentTimeMillis()) + "] [" + 
						LOGIN_DLG_SWITCHIP_LABEL + ": "+  resourcePushModel.getSwitchIP() +"] [" + 
						LOGIN_DLG_HTTPPORT_LABEL + ": "+  resourcePushModel.getHttpPort() +"] [" + 
						LOGIN_DLG_USERNAME_LABEL + ": "+  resourcePushModel.getUserName() +"] :");
				
				print("Selected language :" + resourcePushModel.getlanguageCode()); 
				/******* Display the version of switch which is in use (***********/
				print("FOSVersion :" + resourcePushModel.getFOSVersion());
				/******* Display the Jar file name (***********/
				print("Jar File :" + jarFile.getName());
				
				// doUpload returns an iterator over parsed response maps, and the loop keeps only
				// the last one.
				it = doUpload(REQUEST_SETKEY, buildQueryParam(jarFile), 
						resourcePushModel.getResourcePushURL());
				while (it.hasNext()) 
				{
					response[0] = (HashMap) it.next();
				}
			}
			if (response[0] == null)
			{
				errorLogText = LOG_NULL_ERROR_MSG;
				throw new Exception();
			}
			// Any error code other than the string "0" is a failure, and the switch's message is
			// added to the log text. Because of this check, the property file is sent only after
			// the JAR upload succeeds.
			if (!(((String) response[0].get(RESPONSE_ERRORCODE)).equals("0"))) 
			{
					errorLogText = LOG_RESOURCE_JARFILE_UPLOAD_MSG + response[0].get(RESPONSE_ERRORMESSAGE);
					throw new Exception();
			}
			File propertyFile = null;
			propertyFile = resourcePushModel.getResourcePropertyFile();
			response[1] = null;
			// Same handling as the JAR: with a different file name, no upload is made and the null
			// check below fails the push.
			if (propertyFile.getName().equals(RESOURCE_UPLOAD_LOCALIZED_PROPERTY_FILE)) 
			{
				
				/******* Display the Property file name (***********/
				print("Property File :" + propertyFile.getName());
				
				it = doUpload(REQUEST_SETKEY, buildQueryParam(propertyFile), 
						resourcePushModel.getResourcePushURL());
				while (it.hasNext()) 
				{
					response[1] = (HashMap) it.next();
				}
			}
			if (response[1] == null)
			{
				errorLogText = LOG_NULL_ERROR_MSG;
				throw new Exception();
			}
			if (!(((String) response[1].get(RESPONSE_ERRORCODE)).equals("0")))
			{
				errorLogText = LOG_RESOURCE_PROPERTYFILE_UPLOAD_MSG + response[1].get(RESPONSE_ERRORMESSAGE);
				throw new Exception();
			}
		} 
		catch (Exception ex)
		{
			// Printing "FAILED" after the reason makes print write the buffered log, including
			// this reason, to the error log file; the caller gets only the generic failure
			// message.
			print(errorLogText);
			print("FAILED");
			throw new PushFailedException(UPLOADSTATUS_FAILURE_MSG);
		} 
	}

	/**
	 * Method used to Encode 8 bit content to 6 bit representation
	 * 
	 * @param file File to encode
	 * @return Encoded String 
	 * @throws Exception
	 */
	private synchronized String buildQueryParam(File file) throws Exception 
	{
		StringBuffer queryParam = new StringBuffer();
		FileInputStream jarFileInputStream = null;
		try 
		{
			jarFileInputStream = new FileInputStream(file);
			// available() is taken as the file size, and a single read fills the array; the same
			// number goes into the Size header.
			int jarFileSize = jarFileInputStream.available();
			if (jarFileSize > Integer.MAX_VALUE)
				throw new Exception();
			byte[] jarFileContent = new byte[jarFileSize];
			jarFileInputStream.read(jarFileContent);
			jarFileInputStream.close();
			jarFileInputStream = null;
			print("File size before encoding :"+jarFileSize);
			print("File content before encoding :"+new String(jarFileContent));
			// The raw bytes are turned into text so the file can travel inside a form field.
			String encodedFileContent = com.obroren.web.secsan.Base64.encode(jarFileContent);
			print("File size after encoding :"+encodedFileContent.length());
			print("File content after encoding :"+encodedFileContent);
			
			// Only the JAR's encoded text is kept in the field.
			if (RESOURCE_UPLOAD_LOCALIZED_FILE.equals(file.getName()))
				encodedJarFileContent = encodedFileContent;
			
			if (encodedFileContent.equals("") || encodedFileContent == null) 
				throw new Exception();
			// Builds a framed block: a resource section with Name and Size lines, then the encoded
			// content, each between marker lines that end in a newline.
			queryParam.append("--BEGIN RESOURCE \n");
			queryParam.append(QUERYPARAM_NAME + "=" + file.getName() + "\n");
			// Size records the unencoded byte count; for a 300-byte file it is 300, not the length
			// of the encoded text.
			queryParam.append(QUERYPARAM_SIZE + "=" + jarFileSize + "\n");
			queryParam.append("----END RESOURCE \n");
			queryParam.append("----BEGIN CONTENT \n");
			queryParam.append(encodedFileContent + "\n");
			queryParam.append("----END CONTENT \n");
		}
		catch (Exception ex) 
		{
			// Printing "FAILED" writes the log buffer to the error log before the exception is
			// rethrown to putDoc.
			print("FAILED");
			throw ex;
		} 
		finally 
		{
			try 
			{
				// The stream is still open here only if an exception came before the close on the
				// normal path.
				if (jarFileInputStream != null) 
				{
					jarFileInputStream.close();
					jarFileInputStream = null;
				}
			} 
			catch (IOException e) {

			}
		}
		return queryParam.toString();
	}

	/**
	 * Method to read the firmware version of the switch and locate the matching
	 * resource directory. If no such directory exists then throws
	 * Exception and terminates push process
	 */
	private void doVersionCheck() throws LocalizedResourceException 
	{
		try 
		{
			String switchFOSVersion=null;
			String locResFOSVersion = null; 
			PropertiesParser pp = null;
			// The version comes from a property file served at the switch base URL, so
			// authenticateUser must already have set that URL.
			URL versionCheckURL = new URL(resourcePushModel.getSwitchURL() + RESOURCE_UPLOAD_PROPERTY_FILE);
			pp = new PropertiesParser(versionCheckURL.openStream(), PROPERTYFILE_VERSION_TEXT, LOCALES);
			Iterator i = pp.iterator();
			// Only the first Properties object from the parser is used; its version entry becomes
			// the model's FOS version.
			Properties p = (Properties) i.next();
			switchFOSVersion = p.getProperty(PROPERTYFILE_VERSION_TEXT);
			resourcePushModel.setFOSVersion(switchFOSVersion);
			
			String filePath=null;
			// Narrows the root to <root>/resources/<version>: root /opt/push and version v7 give
			// /opt/push/resources/v7. Later steps read their files from this narrowed path.
			filePath = resourcePushModel.getRosourceRootLocation() + "/" + RESOURCES_DIRECTORY
			+ "/" + resourcePushModel.getFOSVersion();
			// Decoding turns percent escapes such as %20 into plain characters before the path is
			// checked on disk.
			filePath = URLDecoder.decode(filePath);
			resourcePushModel.setRosourceRootLocation(filePath);			
			// A missing directory means no resources match this firmware, and the push stops here.
			if(!(new File(resourcePushModel.getRosourceRootLocation())).exists())
			{
				throw new Exception();
			}	
		}
		catch (Exception e) 
		{
			print(RESOURCE_COMPATIBILITY_ERROR_MSG + ": "
					+   resourcePushModel.getFOSVersion());
			print("FAILED");
			throw new LocalizedResourceException(RESOURCE_COMPATIBILITY_ERROR_MSG + ": "
					+   resourcePushModel.getFOSVersion()); 
		}
	}

	/**
	 * Method to check the availability of requested locale resources in the
	 * local property file. If the locale is not listed then throws Exception
	 * and terminates push process
	 */
	private void checkLocaleSupport() throws LocalizedResourceException
	{
		try 
		{
			// Reads the locales list from the property file inside the version directory set by
			// doVersionCheck.
			FileInputStream fileInputStream = new FileInputStream(new File(
					resourcePushModel.getRosourceRootLocation() + "/"
					+ RESOURCE_UPLOAD_LOCALIZED_PROPERTY_FILE));	
			Properties prop = new Properties();
			prop.load(fileInputStream);	
			fileInputStream.close();
			String val = prop.getProperty(LOCALES);
			// If the locales key is absent, the check passes. Otherwise the language code must
			// match one comma-separated entry, trimmed and compared case-insensitively; the list
			// "de, fr" accepts "DE".
			if (val != null) {
				StringTokenizer st = new StringTokenizer(val, ",");

				boolean localesupported = false;

				while (st.hasMoreTokens()) {
					if (st.nextToken().trim().equalsIgnoreCase(
							resourcePushModel.getlanguageCode()))
						localesupported = true;
				}

				if (!localesupported)
					throw new Exception();
			}					
		}
		catch (Exception e) 
		{
			// Any failure, including a missing property file, is reported as an unsupported
			// locale.
			throw new LocalizedResourceException(RESOURCE_LOCALESUPPORT_ERROR_MSG);
		}
		
	}

	/**
	 * Login and SecureSAN authentication.If the user name or password is invalid
	 * then throws Exception and terminates push process
	 */
	private void authenticateUser() throws LoginFailedException 
	{
		String errorMessage=LOGIN_ERROR_MSG;
		try 
		{		
			// An empty switch IP, user name or password fails before any network call, with the
			// authentication message.
			if (resourcePushModel.getSwitchIP().equals("")
					|| resourcePushModel.getUserName().equals("")
					|| resourcePushModel.getPassword().equals("")) 
			{
				throw new Exception();
			}
			String url = "http://" + resourcePushModel.getSwitchIP() + ":"+ resourcePushModel.getHttpPort()+ "/";
			resourcePushModel.setSwitchURL(url);
			url = url + REQUEST_SWHTML;
			resourcePushModel.setResourcePushURL(new URL(url));
			try 
			{
				// A failure to bind the peer name is reported as an HTTP problem rather than as
				// failed authentication.
				SecureSANManager.bindPeerName(url);
			}
			catch(Exception ex)
			{
				errorMessage=HTTP_ERROR_MSG;
				throw ex;
			}
			secureSANManager = SecureSANManager.getInstance();
			String credentials[] = new String[2];
			credentials[0] = resourcePushModel.getUserName();
			credentials[1] = resourcePushModel.getPassword();
			secureSANManager.verifyAuthen(credentials);
			if (!secureSANManager.isAuthenticated()) 
			{
				throw new Exception();
			}
		} 
		catch (Exception e) 
		{
			Debug.printTrace(e);
			throw new LoginFailedException(errorMessage);
		} 
	}

	/**
	 * Method to call the reusable static function of SecureSAN SDK to do the PUT
	 * 
	 * @return Iterator over the parsed response entries
	 */
	private Iterator doUpload(String setKey, String setStr, URL requestUrl)
			throws Exception 
	{
		Iterator result = null;
		Hashtable params = null;
		SecureRequest request = null;
		Response response = null;

		params = new Hashtable();
		params.put("Content-Type", "application/x-www-form-urlencoded");
		StringBuffer postSting = new StringBuffer();
		// The whole framed text is URL-encoded as the value of one form field named by setKey.
		postSting.append(setKey + "=" + URLEncoder.encode(setStr));
		request = new SecureRequest(REQUEST_SWHTML, params, postSting.toString());
		response = request.sendWithRetry(requestUrl);
		// SwitchUtil parses the reply into maps, from which putDoc reads ErrorCode and
		// ErrorMessage.
		result = SwitchUtil.parseInputStream(response.getData());
		return result;
	}

	/**
	 * Method to create localized resource JAR.If the method fails
	 * then throws Exception and terminates push process
	 * 
	 * @return jar File
	 */
	private File createJar(String rootResourceLocation, String languageCode) throws LocalizedResourceException
	{
		File jarFile=null;
		try
		{
			// The JAR is written into a temporary directory inside the version directory. The
			// recursive builder skips paths containing that name, so the JAR is not packed into
			// itself.
			File tmpFile = new File(rootResourceLocation + "/" + TEMPORARY_DIRECTORY + "/");//Temp Directory to hold the jar file.
			// Files marked this way are deleted at JVM exit in reverse order of marking, so the
			// JAR marked below goes before this directory, which must be empty by then.
			tmpFile.deleteOnExit();
			tmpFile.mkdir();
			
			String jarName= rootResourceLocation + "/" + TEMPORARY_DIRECTORY+ "/" +RESOURCE_UPLOAD_LOCALIZED_FILE;
			File directory = new File(rootResourceLocation);
			jarFile = new File(jarName);
			jarFile.deleteOnExit();
			OutputStream fileOut = new FileOutputStream(jarFile);
			JarOutputStream jarOut = new JarOutputStream(fileOut);
			
			try
			{
				// flush and finish come before close, and the finally block closes the stream even
				// when the builder throws.
				createJar(jarOut, directory, rootResourceLocation, languageCode);
				jarOut.flush();
				jarOut.finish();
			}
			finally
			{
				jarOut.close();
			}
			if(jarFile==null)
				throw new Exception();
		}
		catch(Exception e)
		{
			throw new LocalizedResourceException(RESOURCE_JAR_CREATION_ERROR_MSG);
		}
		return jarFile;
	}

	/**
	 * Method to create localized resource JAR.This is utility method used by
	 * CreateJar
	 */
	private void createJar(JarOutputStream jarOut, File directory, String rootResourceLocation, String languageCode)throws Exception
	{
		JarEntry entry = null;
		File[] fileArray = directory.listFiles();
		byte[] buffer = new byte[1024];
		int bytesRead = 0;
		int preTrimLen = 0;
		File currFile = null;
		String currFilename;
		String currJarPath;
		String currJarEntry;
		String uiFile, stringFile, manFile;
		
		// preTrimLen counts the leading characters cut from each path while keeping the slash:
		// root /r/v7 turns /r/v7/ui/strings_de.properties into the entry
		// /ui/strings_de.properties.
		if (rootResourceLocation != null) 
		{
			if (!rootResourceLocation.endsWith("/") && !rootResourceLocation.endsWith("\\")) 
				preTrimLen = rootResourceLocation.length();
			else
				preTrimLen = rootResourceLocation.length() - 1;
		}
		// Only four file names are packed, matched case-insensitively: the language's strings and
		// ui files, MANIFEST.MF and the localized property file. Language de selects
		// strings_de.properties and ui_de.properties.
		stringFile = "strings_" + languageCode + ".properties";
		uiFile = "ui_" + languageCode + ".properties";
		manFile = "MANIFEST.MF";
		for (int i = 0; i < fileArray.length; i++)
		{
			currFile = fileArray[i];
			currJarPath = currFile.getPath().substring(preTrimLen);
			currJarEntry = currJarPath.replace('\\', '/');
			// indexOf matches the temp directory name anywhere in the relative path, and any such
			// path is skipped.
			if (currJarPath.indexOf(TEMPORARY_DIRECTORY) >= 0) // skipping Temp Dire.	 
				continue; 				
			else if (currFile.isDirectory()) 
			{
				// Directory entries end in a slash and are written empty; the recursive call then
				// adds their contents under the same root so names stay relative.
				if (!currJarEntry.endsWith("/"))
					currJarEntry = currJarEntry + "/";
				entry = new JarEntry(currJarEntry);
				jarOut.putNextEntry(entry);
				entry.setMethod(ZipEntry.DEFLATED);
				jarOut.flush();
				jarOut.closeEntry();
				createJar(jarOut, currFile, rootResourceLocation, languageCode);
			}
			else 
			{
				currFilename = currFile.getName();
				
				if (!((currFilename.equalsIgnoreCase(stringFile)) || (currFilename.equalsIgnoreCase(uiFile)) 
						|| (currFilename.equalsIgnoreCase(manFile)) || (currFilename.equalsIgnoreCase(RESOURCE_UPLOAD_LOCALIZED_PROPERTY_FILE)))) 
					continue; 
				
				else 
				{			
					entry = new JarEntry(currJarEntry);
					jarOut.putNextEntry(entry);
					entry.setMethod(ZipEntry.DEFLATED);
					FileInputStream fis = null;
					try 
					{
						fis = new FileInputStream(currFile);			
						// Copies the file in chunks of up to 1024 bytes into the open entry.
						while ((bytesRead = fis.read(buffer)) != -1) 
							jarOut.write(buffer, 0, bytesRead);						
					}
					catch (Exception  e) 
					{
						Debug.printTrace(e);
						print(e.getMessage());
						throw  e;
					}
					finally
					{
						try 
						{
							if (fis != null)
								fis.close();
						} 
						catch (Exception  e)
						{
						}	
					}					
				}
				jarOut.flush();				
				jarOut.closeEntry();
			}
		}
	}	
		
	/**
	 * Method to Do the operation
	 */
	public void doPushProcess(PushModel resourcePushModel) throws LoginFailedException, 
	LocalizedResourceException,PushFailedException
	{	 
		// The order is fixed: login sets the URLs, the version check narrows the root, and the
		// locale check and JAR creation read from that narrowed root.
		this.resourcePushModel=resourcePushModel;
		authenticateUser(); 
		doVersionCheck();
		checkLocaleSupport();
		
		this.resourcePushModel.setResourceJarFile(createJar(this.resourcePushModel.getRosourceRootLocation(), 
				this.resourcePushModel.getlanguageCode()));
		// This is the same property file that checkLocaleSupport read; putDoc uploads it after the
		// JAR.
		this.resourcePushModel.setResourcePropertyFile(new File(resourcePushModel.getRosourceRootLocation()+ "/" + RESOURCE_UPLOAD_LOCALIZED_PROPERTY_FILE));
		
		putDoc();
	}
	
	private void print(String text)
	{		
		// file contents are kept out of the debug output but still go to the error log buffer
		if(!text.startsWith("File content"))
			Debug.print("ResPush",text);
		
		// The buffer and the platform line separator are set up on the first call only.
		if(logEntryBuffer==null)
		{
			logEntryBuffer = new StringBuffer();
			lineSeparator=System.getProperty("line.separator");
		}

		logEntryBuffer.append(text);
		logEntryBuffer.append(lineSeparator);
		
		// Each "FAILED" line appends the whole buffer so far to the log file.
		if("FAILED".equals(text))
			updateErrorLog(logEntryBuffer.toString());		
	}
	
	private void updateErrorLog(String message)
	{
		// The log file sits in the working directory and is opened in append mode, so entries from
		// earlier runs are kept.
		File logfile=new File(System.getProperty("user.dir") + "/" + LOG_FILE);
				
		BufferedWriter output=null;
		try 
		{		
			output = new BufferedWriter(new FileWriter(logfile,true));
			output.write(message);
			output.newLine();
			output.newLine();
			output.flush();
		} 
		catch (IOException e) 
		{
			//Do nothing
		}
		finally 
		{  
			try 
			{
				if(output != null) 
					output.close();			
			} 
			catch(IOException e) 
			{
				//Do nothing
			}
		}		
	}
}
