package com.obroren.pm.respush;

import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * All state is static, so calls in one JVM share and overwrite it.
 */
public class PushLocFile implements PushConstants
{
	/**
	 * These are static variable for the purpose of passing values in into GUI
	 */
	static private String rosourceRootLocation = null;
	static private Locale localeCode =null;
	static private String languageCode =null;
	
	static private PushClient resourcePushClient=null;
	static private PushModel resourcePushModel=null;
	
	/**
	 * Method to carry out resource push to an FOS switch. Once the push operation is complete, based on
	 * success or failure of resource push operation, corresponding exception will be thrown for failure cases.
	 * @param rosourceRootLocation
	 * @param localeCode
	 * @param switchIP
	 * @param httpPort
	 * @throws LoginFailedException
	 * @throws LocalizedResourceException
	 * @throws PushFailedException
	 * @throws Exception
	 */
	static public String pushLocalizedResources(String rosourceRootLocation, String localeCode, String switchIP,
			String httpPort, String userName, String password) throws LoginFailedException, 
			LocalizedResourceException,PushFailedException, Exception
	{
		PushLocFile.rosourceRootLocation = rosourceRootLocation;

		//--Creating Locale object with locale information
		if( localeCode.trim().equalsIgnoreCase(LOCALE_CODE_ZH_TW)||
				localeCode.trim().equalsIgnoreCase(LOCALE_CODE_ZH_CN))
			PushLocFile.localeCode = new Locale(localeCode);
		else if(localeCode.trim().equalsIgnoreCase(LANGUAGE_CODE_CHINEES))
			PushLocFile.localeCode =  new Locale(LOCALE_CODE_ZH_TW);
		else
		{
			try
			{				
				PushLocFile.localeCode =new Locale(localeCode.substring(0, localeCode.indexOf("_")));
			}catch (Exception ex)
			{
				PushLocFile.localeCode=new Locale(localeCode);
			}
		}
		
		/******Inilializing and setting parameters*********/
		if(setParameters()==false)
			throw new LocalizedResourceException(LOCALE_ERROR_MSG);

		// Create Model Object
		resourcePushModel=new PushModel();
		// Ensures a leading "/", which setParameters strips from a derived root.
		if (!PushLocFile.rosourceRootLocation.startsWith("/")) 
			PushLocFile.rosourceRootLocation = "/"+PushLocFile.rosourceRootLocation;
		resourcePushModel.setRosourceRootLocation( PushLocFile.rosourceRootLocation);
		resourcePushModel.setlocaleCode( PushLocFile.localeCode);
		resourcePushModel.setSwitchIP(switchIP);
		resourcePushModel.setUserName(userName);
		resourcePushModel.setPassword(password);
		// A non-numeric port throws NumberFormatException to the caller.
		resourcePushModel.setHttpPort(Integer.parseInt(httpPort));
		resourcePushClient = new PushClient();
		
		// Trigger the push to switch	
		resourcePushClient.doPushProcess(resourcePushModel);			
		return UPLOADSTATUS_SUCCESS_MSG;
	}

	/**
	 * Method to carry out resource push to an FOS switch. Once the push operation is complete, based on
	 * success or failure of resource push operation, corresponding exception will be thrown for failure cases.
	 * @param localeCode
	 * @param switchIP
	 * @param httpPort
	 * @throws LoginFailedException
	 * @throws LocalizedResourceException
	 * @throws PushFailedException
	 * @throws Exception
	 */
	static public String pushLocalizedResources(String localeCode, String switchIP,
			String httpPort, String userName, String password) throws LoginFailedException, 
			LocalizedResourceException,PushFailedException, Exception
	{
		// A null root makes setParameters derive it from the class location.
		return pushLocalizedResources(null, localeCode, switchIP, httpPort, userName, password);
	}
	/**
	 * This method is used to set the default values of the parameters required for PushLocFile
	 * 
	 * @return Returns boolean value
	 */
	private static boolean setParameters() throws Exception 
	{
		boolean status = true;
		if (rosourceRootLocation == null || rosourceRootLocation.equals("")) 
		{
			// Takes the class URL path up to "/lib/" and drops its first 6 characters.
			// "file:/opt/app/lib/pm.jar!/..." gives "opt/app". The path must contain "/lib/" or
			// substring throws.
			String classPath = PushLocFile.class.getResource("PushLocFile.class").getPath();
			rosourceRootLocation = classPath.substring(6, classPath.indexOf("/lib/"));
		}

		// A missing locale falls back to the JVM default.
		if (localeCode == null) 
			localeCode = Locale.getDefault();
		
		languageCode = localeCode.getLanguage();
		if (languageCode.equalsIgnoreCase(LOCALE_CODE_EN))
			status = false;		
		
		return status;
	}
	

	/**
	 * Main Method which invokes the GUI to do the PushLocFile on Switch
	 * 
	 * @param args
	 *            Arguments passed to the java application
	 */
	public static void main(String[] args) 
	{
		// Getting the locale parameterS
		final int argLength = args.length;
		// The first argument must be -localeCode. Extra arguments are ignored. A single argument
		// other than -help starts the login dialog with the locale left as it is.
		if (argLength >= 2) 
		{
			try 
			{
				String inparam = args[0];
				if (!inparam.equalsIgnoreCase("-localeCode")) 
					throw new Exception();
				
				if( args[1].trim().equalsIgnoreCase(LOCALE_CODE_ZH_TW)||
					args[1].trim().equalsIgnoreCase(LOCALE_CODE_ZH_CN))
					localeCode = new Locale(args[1]);
				else if(args[1].trim().equalsIgnoreCase(LANGUAGE_CODE_CHINEES))
					localeCode =  new Locale(LOCALE_CODE_ZH_TW);
				else
				{
					try
					{				
						localeCode =new Locale(args[1].substring(0, args[1].indexOf("_")));
					}catch (Exception ex)
					{
						localeCode=new Locale(args[1]);
					}
				}
			} 
			catch (Exception ex) 
			{
					new PushMessageDlg(INPUT_ERROR_MSG, 1);
					return;
			}
		}
		else if (argLength == 1) 
		{
			String inparam = args[0];
			if (inparam.equalsIgnoreCase("-help")) 
			{
				System.out.println(PUSHCLIENT_HELP_TEXT);
				return;
			}
		}
		else
			localeCode = null;
		/******Inilializing and setting parameters*********/
		try
		{
			if(setParameters()==false)
			{
				new PushMessageDlg(LOCALE_ERROR_MSG, 2);
				return;			
			}
			System.setProperty("java.util.prefs.syncInterval","2000000");

			// The login dialog is built on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() 
				{

					PushModel resourcePushModel=new PushModel();
					// Adds back the leading "/" that setParameters removed when deriving the root.
					resourcePushModel.setRosourceRootLocation("/"+ rosourceRootLocation);
					resourcePushModel.setlocaleCode(localeCode);
					
					PushUserLoginDlg dialog = new PushUserLoginDlg(resourcePushModel);
					dialog.showDialog();
				}
			});
		}
		catch(Exception fe)
		{
			new PushMessageDlg(ABNORMALERROR_MSG, 1);
			return;		
		}
	}
}
