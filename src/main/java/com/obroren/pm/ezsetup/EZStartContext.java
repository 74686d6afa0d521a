package com.obroren.pm.ezsetup;

import com.obroren.ezsetup.transport.SwitchInfo;
import com.obroren.ezsetup.transport.XMLUDPHandler;
import com.obroren.ezsetup.util.SerialConn;
import com.obroren.ezsetup.util.SerialConnFactory;
import com.obroren.ezsetup.util.SerialSwitchUtil;
import com.obroren.pm.respush.PushLocFile;
import com.obroren.web.net.Debug;
import com.obroren.web.secsan.SecSANConnection;
import com.obroren.web.secsan.SecureSANManager;
import com.obroren.wtcommon.i18n.ResManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * What joins the wizard to the switch: the wizard's state, the switch's
 * information, and the connections to the switch over the serial cable
 * (SerialSwitchUtil), over UDP (XMLUDPHandler) and over HTTP
 * (SecureSANManager).
 */
public class EZStartContext implements EZSetupConstants
{
    /** The cfg keys' values when no EZSwitchSetup holds them: ezsetup.cfg on the class path. */
    private static final Properties DEFAULT_CFG = new Properties();

    static
    {
        try
        {
            InputStream in = EZStartContext.class.getClassLoader().getResourceAsStream( "ezsetup.cfg");
            if( in != null)
            {
                DEFAULT_CFG.load( in);
                in.close();
            }
        }
        catch( IOException e)
        {
            Debug.printTrace( e);
        }
    }

    /** Time a quick check of the switch's web server waits for its answer. */
    private static final int PING_TIMEOUT = 2000;

    /** Time the switch's web server has to answer at an address. */
    private static final int REACH_TIMEOUT = 20000;

    /** The page of the switch's web server that changes its user accounts. */
    private static final String USER_ACCOUNT_PAGE = "UserAccount.html";

    /** The HTTP port of the switch's web server, as the last context read it. */
    private static int httpPort = Integer.parseInt( DEFAULT_CFG.getProperty( EZSwitchSetup.KEY_httpPort, "80"));

    private EZSwitchSetup topParent;

    private EZStartWizardDlg wizard;

    private final SwitchInfo switchInfo = new SwitchInfo();

    private SerialConn serialConn;

    private boolean serialLoggedIn;

    private boolean dhcpConnection;

    private boolean switchDiscovered;

    private boolean ipChanged;

    private boolean ipCfgSuccess;

    public EZStartContext()
    {
        switchInfo.prefixLength = -1;
    }

    // ------------------------------------------------------------ the program

    public void setTopParent( EZSwitchSetup topParent)
    {
        this.topParent = topParent;
        httpPort = Integer.parseInt( cfg( EZSwitchSetup.KEY_httpPort));
    }

    /** @return the value of the cfg key: EZSwitchSetup's, or the default */
    private String cfg( String key)
    {
        String value = topParent == null ? null : topParent.appCfg.getProperty( key);
        return value != null ? value : DEFAULT_CFG.getProperty( key);
    }

    public void setWizard( EZStartWizardDlg wizard)
    {
        this.wizard = wizard;
    }

    public EZStartWizardDlg getWizard()
    {
        return wizard;
    }

    public String getProductName()
    {
        return cfg( EZSwitchSetup.KEY_productName);
    }

    // ------------------------------------------------------------ the wizard's state

    public SwitchInfo getSwitchInfo()
    {
        return switchInfo;
    }

    /** @return whether Ethernet was chosen on the first step */
    public boolean isDHCPConnection()
    {
        return dhcpConnection;
    }

    public void setDHCPConnection( boolean dhcpConnection)
    {
        this.dhcpConnection = dhcpConnection;
    }

    /** @return whether the switch gets its own address from DHCP */
    public boolean getDHCP()
    {
        return switchInfo.dhcp;
    }

    public void setDHCP( boolean dhcp)
    {
        switchInfo.dhcp = dhcp;
    }

    public boolean isSwitchDiscovered()
    {
        return switchDiscovered;
    }

    public boolean isIPChanged()
    {
        return ipChanged;
    }

    public void setIPChanged( boolean ipChanged)
    {
        this.ipChanged = ipChanged;
    }

    public boolean isIPCfgSuccess()
    {
        return ipCfgSuccess;
    }

    public void setIPCfgSuccess( boolean ipCfgSuccess)
    {
        this.ipCfgSuccess = ipCfgSuccess;
    }

    public String getSwitchWWN()
    {
        return switchInfo.wwn;
    }

    public void setSwitchWWN( String wwn)
    {
        switchInfo.wwn = wwn;
    }

    public String getSwitchIPAddr()
    {
        return switchInfo.ipAddr;
    }

    public void setSwitchIPAddr( String ipAddr)
    {
        switchInfo.ipAddr = ipAddr;
    }

    public String getSwitchSubnet()
    {
        return switchInfo.subnetMask;
    }

    public void setSwitchSubnet( String subnetMask)
    {
        switchInfo.subnetMask = subnetMask;
    }

    public String getSwitchGateway()
    {
        return switchInfo.defaultGateway;
    }

    public void setSwitchGateway( String gateway)
    {
        switchInfo.defaultGateway = gateway;
    }

    public void setIPV6Address( String ipv6Addr, int prefixLength)
    {
        switchInfo.ipv6Addr = ipv6Addr;
        switchInfo.prefixLength = prefixLength;
    }

    public String getIPV6AddressString()
    {
        return switchInfo.ipv6Addr;
    }

    public int getIPV6PrefixLength()
    {
        return switchInfo.prefixLength;
    }

    public boolean getSwitchAGModeEnabled()
    {
        return switchInfo.isAGEnabled;
    }

    // ------------------------------------------------------------ over the serial cable

    /**
     * Finds the switch on a serial port and keeps the connection.
     * @return whether a switch answered
     */
    public boolean establishSerialSwitchConn()
    {
        SerialConn sc = SerialConnFactory.getSerialConn();
        if( sc.findSwitch() != 0)
        {
            return false;
        }
        serialConn = sc;
        serialLoggedIn = false;
        return true;
    }

    /** Logs out of the switch's console and releases the serial port. */
    public void closeSerialSwitchConn()
    {
        if( serialConn == null)
        {
            return;
        }
        if( serialLoggedIn)
        {
            serialConn.send( (byte) 3); // leave a prompt that waits for an answer
            SerialSwitchUtil.logout( serialConn);
        }
        serialConn.cleanup();
        serialConn = null;
        serialLoggedIn = false;
    }

    /**
     * Logs in to the console with the default account and password of
     * ezsetup.cfg; a prompt to change the factory password is left to the
     * change-password step.
     * @return whether the login succeeded
     */
    public boolean defaultLoginSerialSwitch()
    {
        return loginSerialSwitch( cfg( EZSwitchSetup.KEY_swDefaultPwd));
    }

    public boolean loginSerialSwitch( String password)
    {
        if( serialConn == null)
        {
            return false;
        }
        String account = cfg( EZSwitchSetup.KEY_swDefaultAcct);
        serialLoggedIn = SerialSwitchUtil.login( serialConn, account, password, false, null) == 0;
        if( serialLoggedIn)
        {
            switchInfo.loginAcct = account;
            switchInfo.loginPwd = password;
        }
        return serialLoggedIn;
    }

    /** Reads the switch's addresses, WWN, firmware and type from its console. */
    public void updateFromSerialSwitch() throws EPWException
    {
        String ip = serialConn == null ? null : SerialSwitchUtil.getIP( serialConn);
        if( ip == null)
        {
            throw new EPWException( SWDISC_err_disconnSerialMsg);
        }
        switchInfo.ipAddr = ip;
        switchInfo.subnetMask = SerialSwitchUtil.getSubnet( serialConn);
        switchInfo.defaultGateway = SerialSwitchUtil.getGateway( serialConn);
        String ipv6 = SerialSwitchUtil.getIPV6( serialConn);
        if( ipv6 != null && ipv6.indexOf( '/') > 0)
        {
            switchInfo.ipv6Addr = ipv6.substring( 0, ipv6.indexOf( '/'));
            switchInfo.prefixLength = Integer.parseInt( ipv6.substring( ipv6.indexOf( '/') + 1));
        }
        switchInfo.wwn = SerialSwitchUtil.getSwitchWwn( serialConn);
        switchInfo.firmware = SerialSwitchUtil.getFirmware( serialConn);
        switchInfo.swType = SerialSwitchUtil.getSwitchType( serialConn);
    }

    /** Sets the switch's IPv4 address with ipaddrset on its console. */
    public void setIPCfgToSerialSwitch( String ip, String mask, String gateway) throws EPWException
    {
        int rc = serialConn == null ? -1 : SerialSwitchUtil.setIP( serialConn, ip, mask, gateway);
        Debug.print( "EZSetup", "ipaddrset returned " + rc);
        ipCfgSuccess = rc >= 100;
        if( !ipCfgSuccess)
        {
            throw new EPWException( IPCFG_failIPMsg);
        }
        ipChanged = rc != 100;
        switchInfo.ipAddr = ip;
        switchInfo.subnetMask = mask;
        switchInfo.defaultGateway = gateway;
        switchInfo.dhcp = false;
    }

    /** Adds the IPv6 address of the SwitchInfo on the switch's console. */
    public void setIPV6AddrToSerialSwitch() throws EPWException
    {
        if( serialConn == null || SerialSwitchUtil.setIPV6( serialConn,
                switchInfo.ipv6Addr + "/" + switchInfo.prefixLength) != 101)
        {
            throw new EPWException( IPV6CFG_failIPMsg);
        }
    }

    /**
     * Changes the password of the login account: over the serial cable with
     * the console's own change of the factory password when the old one is
     * the default, else with passwd; over Ethernet through the switch's web
     * server.
     */
    public boolean changePasswordSwitch( String ip, String oldPassword, String newPassword) throws EPWException
    {
        boolean changed;
        if( !dhcpConnection)
        {
            if( serialConn == null)
            {
                throw new EPWException( SWDISC_err_disconnSerialMsg);
            }
            if( oldPassword.equals( cfg( EZSwitchSetup.KEY_swDefaultPwd)))
            {
                serialConn.send( (byte) 3); // back to the prompt; the change logs in again
                changed = SerialSwitchUtil.changeDefaultPasswd( serialConn, oldPassword, newPassword) == 0;
            }
            else
            {
                changed = SerialSwitchUtil.setPasswd( serialConn, oldPassword, newPassword) == 0;
            }
        }
        else
        {
            Map rsp = setUserAccount( "--BEGIN USERACCOUNT\naction=passwd\nname=" + switchInfo.loginAcct
                    + "\noldPassword=" + oldPassword + "\nnewPassword=" + newPassword + "\n--END USERACCOUNT\n");
            changed = "0".equals( rsp.get( "rc"));
        }
        if( changed)
        {
            switchInfo.loginPwd = newPassword;
        }
        return changed;
    }

    // ------------------------------------------------------------ over UDP

    /** Finds the switch of the SwitchInfo's WWN and reads its settings. */
    public void discoverSwitchUsingUDP() throws EPWException
    {
        switchDiscovered = false;
        try
        {
            switchDiscovered = new XMLUDPHandler().discover( switchInfo) == 0;
        }
        catch( IOException e)
        {
            Debug.printTrace( e);
        }
        if( !switchDiscovered)
        {
            throw new EPWException( SWDISCRES_switchNotFound);
        }
    }

    public void setIPCfgUsingUDP() throws EPWException
    {
        setIPCfgUsingUDP( true);
    }

    /**
     * Sets the SwitchInfo's addresses and DHCP on the switch.
     * @param expectResponse whether to wait for the switch's answer
     */
    public void setIPCfgUsingUDP( boolean expectResponse) throws EPWException
    {
        try
        {
            ipCfgSuccess = new XMLUDPHandler().setIPCfg( switchInfo, expectResponse) == 0;
        }
        catch( IOException e)
        {
            Debug.printTrace( e);
            ipCfgSuccess = false;
            throw new EPWException( IPCFG_failIPMsg);
        }
        ipChanged = ipCfgSuccess;
    }

    public boolean isSupportedSwitchType()
    {
        String type = switchInfo.swType;
        if( type == null)
        {
            return false;
        }
        int dot = type.indexOf( '.');
        return listed( EZSwitchSetup.KEY_supportSwType, dot > 0 ? type.substring( 0, dot) : type, false);
    }

    public boolean isSupportedFirmware()
    {
        return switchInfo.firmware != null && listed( EZSwitchSetup.KEY_supportSwFM, switchInfo.firmware, true);
    }

    /** @return whether the cfg key's comma-separated list holds the value (or a prefix of it) */
    private boolean listed( String key, String value, boolean prefix)
    {
        String[] entries = cfg( key).split( ",");
        for( int i = 0; i < entries.length; i++)
        {
            String entry = entries[i].trim();
            if( entry.length() > 0 && (prefix ? value.trim().startsWith( entry) : value.trim().equals( entry)))
            {
                return true;
            }
        }
        return false;
    }

    /** Discovers the switch again and checks that EZSwitchSetup supports it. */
    public void refreshAndValidateSwitchInfo() throws EPWException
    {
        discoverSwitchUsingUDP();
        if( !isSupportedSwitchType())
        {
            throw new EPWException( WTEZ_err_invalidSwTypeMsg);
        }
        if( !isSupportedFirmware())
        {
            throw new EPWException( WTEZ_err_invalidSwFirmwareMsg);
        }
    }

    // ------------------------------------------------------------ over HTTP

    private String switchURL()
    {
        return cfg( EZSwitchSetup.KEY_httpProtocol) + "://" + switchInfo.ipAddr + ":" + cfg( EZSwitchSetup.KEY_httpPort) + "/";
    }

    /** Binds SecureSANManager to the switch's web server at its address. */
    public void bindSecureSANManager()
    {
        SecureSANManager.bindPeerName( switchURL());
    }

    /** Drops the binding of SecureSANManager, so that the next login goes to the switch's address then. */
    public void invalidateSecureSANManager()
    {
        if( SecureSANManager.isBound())
        {
            SecureSANManager.getInstance().cleanup();
        }
    }

    /**
     * Logs in to the switch's web server with the account of the SwitchInfo
     * (the default account) and the password.
     */
    public boolean loginHttpSwitch( String password) throws EPWException
    {
        String account = cfg( EZSwitchSetup.KEY_swDefaultAcct);
        try
        {
            if( !SecureSANManager.isBound())
            {
                bindSecureSANManager();
            }
            SecureSANManager smgr = SecureSANManager.getInstance();
            smgr.verifyAuthen( new String[] { account, password });
            if( !smgr.isAuthenticated())
            {
                return false;
            }
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
            throw new EPWException( EPWD_failLoginTitle);
        }
        switchInfo.loginAcct = account;
        switchInfo.loginPwd = password;
        return true;
    }

    public boolean defaultLoginHttpSwitch() throws EPWException
    {
        return loginHttpSwitch( cfg( EZSwitchSetup.KEY_swDefaultPwd));
    }

    /** @return whether the password of the SwitchInfo, the factory one, is still in force on the switch */
    public boolean checkForDefaultPassword() throws EPWException
    {
        return loginHttpSwitch( switchInfo.loginPwd);
    }

    /** Lets the switch's basic user account log in to Web Tools. */
    public void enableBasicUserToSwitch() throws EPWException
    {
        Map rsp = setUserAccount( "--BEGIN USERACCOUNT\naction=enable\nname=user\n--END USERACCOUNT\n");
        if( !"0".equals( rsp.get( "rc")))
        {
            throw new EPWException( WTEZ_err_failEnableWTEZMsg);
        }
    }

    /** Sends a USERACCOUNT block to the switch's web server as the logged-in user. */
    private Map setUserAccount( String block) throws EPWException
    {
        try
        {
            if( !SecureSANManager.isBound())
            {
                bindSecureSANManager();
            }
            return new SecSANConnection().doSet( true, USER_ACCOUNT_PAGE, null, "UserAccount", block, "USERACCOUNT");
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
            throw new EPWException( e.getMessage() != null ? e.getMessage() : CPWD_failChangePwdMsg);
        }
    }

    /** @return whether the switch's web server answers at the address, trying until the timeout */
    public boolean reachIP( String ip, int timeout)
    {
        long end = System.currentTimeMillis() + timeout;
        do
        {
            if( connects( ip, httpPort, PING_TIMEOUT))
            {
                return true;
            }
            try
            {
                Thread.sleep( 500);
            }
            catch( InterruptedException e)
            {
                return false;
            }
        }
        while( System.currentTimeMillis() < end);
        return false;
    }

    public boolean reachIP( String ip)
    {
        return reachIP( ip, REACH_TIMEOUT);
    }

    /** @return whether a web server answers at the address now */
    public static boolean pingIP( String ip)
    {
        return connects( ip, httpPort, PING_TIMEOUT);
    }

    public boolean pingSwitch()
    {
        return pingIP( switchInfo.ipAddr);
    }

    private static boolean connects( String ip, int port, int timeout)
    {
        if( ip == null || ip.trim().length() == 0)
        {
            return false;
        }
        Socket s = new Socket();
        try
        {
            s.connect( new InetSocketAddress( ip.replace( "[", "").replace( "]", "").trim(), port), timeout);
            return true;
        }
        catch( IOException e)
        {
            return false;
        }
        finally
        {
            try
            {
                s.close();
            }
            catch( IOException e)
            {
                // closed anyway
            }
        }
    }

    /** @return whether the switch's firmware supports going on in Web Tools */
    public boolean supportWTEZ()
    {
        return isSupportedFirmware();
    }

    /** Pushes the localized Web Tools resources of the locale to the switch; English has nothing to push. */
    public void pushResource() throws EPWException
    {
        Locale locale = ResManager.getLocale();
        if( locale.getLanguage().equals( Locale.ENGLISH.getLanguage()))
        {
            return;
        }
        try
        {
            PushLocFile.pushLocalizedResources( cfg( EZSwitchSetup.KEY_resPushDir), locale.toString(),
                    switchInfo.ipAddr, cfg( EZSwitchSetup.KEY_httpPort), switchInfo.loginAcct, switchInfo.loginPwd);
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
            throw new EPWException( WTEZ_err_failResPushMsg);
        }
    }

    public void launchWebToolsInApplet() throws EPWException
    {
        openBrowser( switchURL());
    }

    public void launchEZSetupInApplet() throws EPWException
    {
        openBrowser( switchURL());
    }

    private void openBrowser( String url) throws EPWException
    {
        try
        {
            BrowserUtil.openNewBrowser( url);
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
            throw new EPWException( WTEZ_err_failContinueMsg);
        }
    }

    /** Closes the serial connection and the HTTP login. */
    public void cleanup()
    {
        closeSerialSwitchConn();
        if( SecureSANManager.isBound())
        {
            SecureSANManager smgr = SecureSANManager.getInstance();
            smgr.logout();
            smgr.cleanup();
        }
    }
}
