package com.obroren.pm.respush;

import java.io.File;
import java.net.URL;
import java.util.Locale;

/**
 * The Model class for storing LRS Push details.
 */
public class PushModel 
{
    /**
     * Plain mutable holder that the login dialog fills before the push. Setters store values as
     * given, without checks. Every field stays null until set, except httpPort, which starts at
     * 80.
     */
    private String rosourceRootLocation = null;
    private Locale localeCode = null;
    private String languageCode = null;
    private String fosVersion = null;
    private String switchIP = null;
    /**
     * This default appears in the login dialog's port field before the user edits it.
     */
    private int httpPort = 80;
    private String userName = null;
    /**
     * Held as a plain String for the life of the model.
     */
    private String password = null;    
    private File resourceJarFile = null;
    private File resourcePropertyFile = null;
    private String switchURL = null;    
    private URL resourcePushURL = null;

    /**
     * Sets the root location of the resource files
     * @param rosourceRootLocation - root location of the resource files
     */
    public void setRosourceRootLocation(String rosourceRootLocation) 
    {
        this.rosourceRootLocation = rosourceRootLocation;
    }

    /**
     * Sets the selected locale code and its language code
     * @param Locale - selected locale code
     */
    public void setlocaleCode(Locale localeCode) 
    {
        this.localeCode = localeCode;
        // The language code always follows the locale. A null locale throws NullPointerException
        // here, after localeCode has already been set to null.
        setlanguageCode(localeCode.getLanguage());
    }

    /**
     * Sets the selected language code
     * @param String - selected language code
     */
    public void setlanguageCode(String languageCode) 
    {
        // Can also be called on its own, so the language code may then differ from the stored
        // locale's language.
        this.languageCode = languageCode;
    }

    /**
     * Sets the selected fos version
     * @param String - selected fos version
     */
    public void setFOSVersion(String fosVersion) 
    {
        this.fosVersion = fosVersion;
    }

    /**
     * Sets the selected switch IP address
     * @param String - selected Switch IP address
     */
    public void setSwitchIP(String switchIP) 
    {
        this.switchIP = switchIP;
    }

    /**
     * Sets the HTTP port
     * @param int - http port address
     */
    public void setHttpPort(int httpPort) 
    {
        // Any int is kept, including 0 or negatives. The login dialog passes whatever
        // Integer.parseInt returns.
        this.httpPort = httpPort;
    }

    /**
     * Sets the selected user name
     * @param String - selected user name
     */
    public void setUserName(String userName) 
    {
        this.userName = userName;
    }

    /**
     * Sets the selected password
     * @param String - selected Password
     */
    public void setPassword(String password) 
    {
        this.password = password;
    }

    /**
     * Sets the selected resource jar file
     * @param File - selected resource jar file
     */
    public void setResourceJarFile(File resourceJarFile) 
    {
        this.resourceJarFile = resourceJarFile;
    }

    /**
     * Sets the selected resource property file
     * @param File - selected resource property file
     */
    public void setResourcePropertyFile(File resourcePropertyFile) 
    {
        this.resourcePropertyFile = resourcePropertyFile;
    }

    /**
     * Sets the URL for resource push
     * @param URL - URL for resource push
     */
    public void setResourcePushURL(URL resourcePushURL) 
    {
        this.resourcePushURL = resourcePushURL;
    }

    /**
     * Sets the URL for Switch
     * @param String - URL for Switch
     */
    public void setSwitchURL(String switchURL) 
    {
        this.switchURL = switchURL;
    }
    
    /**
     * @return String - root location of the resource directory.
     */
    public String getRosourceRootLocation() 
    {
        return rosourceRootLocation;
    }

    /**
     * @return Locale - selected locale code
     */
    public Locale getlocaleCode() 
    {
        return localeCode;
    }

    /**
     * @return String - selected language code
     */
    public String getlanguageCode() 
    {
        return languageCode;
    }

    /**
     * @return String - selected fos version
     */
    public String getFOSVersion() 
    {
        return fosVersion;
    }

    /**
     * @return String - selected Switch IP address
     */
    public String getSwitchIP() 
    {
        return switchIP;
    }

    /**
     * @return int - selected Http port
     */
    public int getHttpPort() 
    {
        return httpPort;
    }

    /**
     * @return String - selected user name
     */
    public String getUserName() 
    {
        return userName;
    }

    /**
     * @return String - selected password
     */
    public String getPassword() 
    {
        return password;
    }

    /**
     * @return File - selected Resource Jar file
     */
    public File getResourceJarFile() 
    {
        return resourceJarFile;
    }

    /**
     * @return File - selected Resource property file
     */
    public File getResourcePropertyFile() 
    {
        return resourcePropertyFile;
    }

    /**
     * @return URL - Switch URL for resource push
     */
    public URL getResourcePushURL() 
    {
        return resourcePushURL;
    }

    /**
     * @return String - Switch URL
     */
    public String getSwitchURL() 
    {
        return switchURL;
    }

}
