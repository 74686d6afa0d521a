/*
 * Provides the wizard step where the user sets the switch's IPv4 address, subnet and gateway, and
 * optionally an IPv6 address with a prefix length. activated fills the fields from the shared
 * context, first reloading the values over the serial link when not on a DHCP connection, and
 * records the IPv6 address and prefix it showed. preNextStep validates the entries, applies the
 * IPv6 and then the IPv4 settings by serial link or UDP, and checks that the switch answers. It
 * then logs in, or drops the password step. Because preNextStep compares against the values
 * recorded by activated, activated must run first.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexOptionPane;
import com.obroren.wtcommon.gui.FlexTextLabel;
import com.obroren.wtcommon.i18n.ResManager;
import com.obroren.web.secsan.SecureSANManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <b>Description:</b><br>
 * This step details the IP configuration information of the switch
 */
public class EPWIPCfgStep extends AbstractWizardStep implements EZSetupConstants
{
    /**
     * Shared wizard state that holds the switch's current settings and the calls that read and
     * apply them.
     */
    private EZStartContext context;

    private FlexTextLabel msgLabel;
    private FlexTextLabel msg2Label;
    /**
     * Note about leaving the IP fields blank; activated hides it when the switch was not
     * discovered.
     */
    private FlexTextLabel blankIPMsg;

    private FlexTextLabel ipLabel;
    private FlexTextLabel snLabel;
    private FlexTextLabel gwLabel;

    private IPAddressPanel ipField;
    private IPAddressPanel snField;
    private IPAddressPanel gwField;
    // IPv6 address and prefix fields
    private JTextField ipv6Field;
    private JTextField prefixField;
    /**
     * Indeterminate bar that is shown only while preNextStep works; the finally block there hides
     * it again.
     */
    private JProgressBar progressBar;
    private JPanel  progressPanel;
    private FlexTextLabel progressLabel;

    /**
     * IPv6 address shown at activation, and never null after activated runs. preNextStep compares
     * it with the context to detect a change, then replaces it with the applied value.
     */
    private String ipv6Addr;
    /**
     * Prefix length read at activation. It is negative when the context has none, and the field
     * then shows 0.
     */
    private int prefix;

    /**
     * Shown in the address field when the context reports DHCP, in place of the switch's current
     * address.
     */
    private static final String EMPTY_IP_ADDRESS = "0.0.0.0";
    /**
     * Constructor
     * @param context EZSetup context
     */
    public EPWIPCfgStep(EZStartContext context)
    {
        super(context.getWizard(), IPCFG_stepTitle);
        this.context = context;
        init();
    }

    private void init()
    {
    	// The progress area starts hidden and is toggled only through showProgressBar.
    	progressBar = new JProgressBar();
		progressLabel = new FlexTextLabel();
		progressPanel = new JPanel(new GridLayout(2,1,5,5));
		progressPanel.add(progressBar);
		progressPanel.add(progressLabel);
		progressPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		progressPanel.setVisible(false);

        setStepTitle(IPCFG_stepTitle);
        setName(getFormattedStepName(true));

        // The intro message carries the switch WWN; activated rewrites it with fresh context data.
        String wwn = IPCFG_stepMsg + " " + context.getSwitchWWN();

        msgLabel = new FlexTextLabel(wwn, SwingConstants.LEFT);
        blankIPMsg = new FlexTextLabel(IPCFG_blankIPMsg);
        msgLabel.setFont(EZSwitchSetup.INTRO_TEXT_FONT);

        setBorder(EZStartWizardDlg.getDefaultBorder());
        setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.NORTH;

        GridBagConstraints lgc = new GridBagConstraints();
        lgc.fill = GridBagConstraints.NONE;
        lgc.gridwidth = 1;
        lgc.insets = new Insets(0, 0, 0, 0);
        lgc.weightx = 0.0;
        lgc.weighty = 0.0;
        lgc.anchor = GridBagConstraints.WEST;

        // The blank-IP note ends its own row and takes only a small share of the horizontal
        // weight.
        GridBagConstraints tgc = new GridBagConstraints();
        tgc.fill = GridBagConstraints.HORIZONTAL;
        tgc.gridwidth =  GridBagConstraints.REMAINDER;
        tgc.insets = new Insets(0, 0, 0, 0);
        tgc.weightx = 0.1;
        tgc.weighty = 0.0;

        add(msgLabel, gc);
        add(blankIPMsg, tgc);
        gc.insets = new Insets(0, 0, 0, 0);

        JPanel panel = createMainPanel();
        // Only the main panel and the final glue get vertical weight, so the progress row keeps
        // its natural height.
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        add(panel, gc);

        gc.weighty = 0.0;
        add(progressPanel, gc);

        gc.weightx = 1.0;
        gc.weighty = 1.0;
        add(Box.createVerticalGlue(), gc);
    }

    private JPanel createMainPanel()
    {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        msg2Label = new FlexTextLabel(IPCFG_stepMsg2, SwingConstants.LEFT);
        msg2Label.setFont(EZSetupConstants.INTRO_TEXT_FONT);

        ipLabel = new FlexTextLabel(SWCFG_ipv4Addr, SwingConstants.LEFT);
        snLabel = new FlexTextLabel(SWCFG_ipv4subnet, SwingConstants.LEFT);
        gwLabel = new FlexTextLabel(SWCFG_ipv4gateway, SwingConstants.LEFT);

        ipField = new IPAddressPanel();
        snField = new IPAddressPanel();
        gwField = new IPAddressPanel();
        FlexTextLabel ipv6Label = new FlexTextLabel(EPWIPV6_IPV6_lbl);
        ipv6Field = new JTextField();
        prefixField = new JTextField();

        // Row 0 holds the spanning message. Each later row pairs a label with its field, and the
        // labels have no horizontal weight, so the fields take the extra width.
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        gc.gridwidth = 2;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(0, 0, 15, 0);
        mainPanel.add(msg2Label, gc);

        gc.insets = new Insets(0, 5, 4, 0);

        gc.gridwidth = 1;
        gc.gridy++;
        gc.weightx = 0.0;
        mainPanel.add(ipLabel, gc);
        gc.weightx = 1.0;
        mainPanel.add(ipField, gc);

        gc.gridy++;
        gc.weightx = 0.0;
        mainPanel.add(snLabel, gc);
        gc.weightx = 1.0;
        mainPanel.add(snField, gc);

        gc.gridy++;
        gc.weightx = 0.0;
        mainPanel.add(gwLabel, gc);
        gc.weightx = 1.0;
        mainPanel.add(gwField, gc);

        // IPv6 address row
        gc.gridy++;
        gc.weightx =0.0;
        mainPanel.add(ipv6Label,gc);
        gc.weightx = 1.0;
        mainPanel.add(getIPV6Panel(),gc);

        gc.gridy++;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // A 60-pixel top inset sets the warning apart from the address rows.
        gc.insets = new Insets(60, 4, 5, 0);
        gc.weightx = 1.0;
        gc.gridwidth = 2;
        JLabel label = new JLabel(IPCFG_warningMsg, JLabel.LEFT);
        mainPanel.add(label, gc);
        return mainPanel;
    }

    /**
     * Lays out the address, a slash and the prefix on one row. Spare width is shared 0.8 to the
     * address field and 0.2 to the prefix field.
     */
    private JPanel getIPV6Panel()
	{
    	JPanel panel = new JPanel(new GridBagLayout());
    	JLabel prefixLabel = new JLabel(EPWIPV6_prefix);
	    JLabel separatorLabel = new JLabel("/" );
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(0, 0, 0, 5);
		gc.weightx = .8;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ipv6Field,gc);
		gc.gridx ++;
		gc.weightx = 0.0;
		panel.add(separatorLabel,gc);
		gc.gridx ++;
		gc.weightx = .2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(prefixField,gc);
		gc.gridx ++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		panel.add(prefixLabel,gc);
		return panel;
	}

    public void activated()
    {
    	// Clears the IPv4 fields first, so no stale values remain if reading the context throws
    	// below.
    	cleanFields();
        try
        {
            // Over serial, the switch settings are reloaded before they are shown. On a DHCP
            // connection, the step uses what discovery stored, or shows a different message if the
            // switch was not discovered.
            if(!context.isDHCPConnection())
            {
            	    context.updateFromSerialSwitch();
                    msgLabel.setText(IPCFG_stepMsg + " " + context.getSwitchWWN());
                    blankIPMsg.setVisible(true);
            }
            else if(context.isSwitchDiscovered())
            {
                msgLabel.setText(IPCFG_stepMsg + " " + context.getSwitchWWN());
                blankIPMsg.setVisible(true);
            }
            else
            {
                msgLabel.setText(IPCFG_stepMsg_notDiscovered);
                blankIPMsg.setVisible(false);
            }

            String  swIPAddr = context.getSwitchIPAddr();
            // Colon-space sequences are removed from the subnet text, and a null subnet shows as
            // empty.
            String  swSubnet = (context.getSwitchSubnet() != null) ? context.getSwitchSubnet().replace(": ","")  : "";
            Debug.print("swSubnet IP : " + swSubnet);
            String  swGateway = context.getSwitchGateway();
            //ipv6
            ipv6Addr = context.getIPV6AddressString();
            if( ipv6Addr == null )
			{
            	ipv6Addr = "" ;
			}
            prefix = context.getIPV6PrefixLength();
            ipField.setText((context.getDHCP() ? EMPTY_IP_ADDRESS : swIPAddr));
            snField.setText(swSubnet);
            gwField.setText(swGateway);
            ipv6Field.setText(ipv6Addr);
            // A negative prefix means none is set, so for example -1 is displayed as 0.
            if( prefix >= 0 )
			 {
            	prefixField.setText(String.valueOf(prefix));
			}
            else
			{
            	prefixField.setText("0");
			}
        }
        catch(EPWException e)
        {
            Debug.printTrace(e);
            e.printStackTrace();
            // Errors from the serial read are shown in an error dialog. Other exceptions are only
            // traced, and in both cases the fields keep whatever was filled in before the failure.
            FlexOptionPane.showMessageDlg(this, e.getMessage(), ResManager.getString(RESKEY_WIN_ERROR_TITLE), JOptionPane.ERROR_MESSAGE );
        }
        catch(Exception e)
        {
            Debug.printTrace(e);
        }


        revalidate();
        repaint();
        ipField.requestFocus();
    }

    private void cleanFields()
    {
    	ipField.setText("");
    	snField.setText("");
    	gwField.setText("");
	}

	private void showProgressBar(boolean show) {
		progressBar.setIndeterminate(show);
		progressPanel.setVisible(show);
	}

	private void setProgressMessage(String msg) {
		progressLabel.setText(msg);
	}
	/**
	 * Reports whether the local host resolves to any IPv6 address, falling back to the name
	 * localhost when the host name is blank. An unknown host counts as unsupported.
	 */
	private boolean checkIPV6Support()
	{
		boolean isSupported = false;
		try {
			InetAddress address = InetAddress.getLocalHost();
			String hostName = address.getHostName();
			if( hostName == null || hostName.trim().length() == 0 )
			{
				hostName = "localhost";
			}
			InetAddress[] addr = InetAddress.getAllByName(hostName);
			for( int i = 0 ; i < addr.length ; i++)
			{
				if( addr[i] instanceof Inet6Address)
				{
					isSupported = true ;
					break;
				}
			}
		} catch (UnknownHostException e) {
		}

		return isSupported ;
	}
	/**
	 * Returns -1 when either the prefix field or the address field is blank; otherwise it returns
	 * the parsed prefix, which must lie in 1..128. For example, 64 passes, 0 or -5 fails as too
	 * small, 129 as too large and abc as invalid, each as an EPWException. The text is parsed
	 * without trimming, so surrounding spaces make it count as invalid.
	 */
	private int getPrefix() throws EPWException
	{
		int prefix = 0;
		String prefixString = prefixField.getText();
		String ipv6Addr = ipv6Field.getText();
		if( prefixString != null && prefixString.trim().length() != 0 && ipv6Addr != null && ipv6Addr.trim().length() != 0)
		{
			try
			{
				prefix = Integer.parseInt(prefixString);
				if( prefix > 128 )
				{
					throw new EPWException(EPWIPV6_err_exceedprefix);
				}
				else if( prefix <= 0 )
				{
					throw new EPWException(EPWIPV6_err_lessprefix);
				}
			}
			catch ( NumberFormatException nfe)
			{
				throw new EPWException(EPWIPV6_err_invalidprefix);
			}
		}
		else
		{
			prefix = -1;
		}
		return prefix;
	}

	/**
	 * Runs getPrefix first, so a bad prefix aborts before anything is stored. It stores the
	 * trimmed address and prefix in the context only when an address was entered; a blank address
	 * leaves the context's IPv6 settings as they were.
	 */
	private void getIPV6Address() throws EPWException
	{
		String ipv6Addr = ipv6Field.getText();
		int prefix = getPrefix();
		if( ipv6Addr != null && ipv6Addr.trim().length() > 0 )
		{
			context.setIPV6Address(ipv6Addr.trim(),prefix);
		}
	}
    public void preNextStep() throws ValidationError
    {
    	try
    	{
    		// Computed once at the start; it decides whether blank IPv4 fields are allowed next to
    		// an IPv6 address.
    		boolean isSupported = checkIPV6Support();
    		String  swIPAddr = null, swSubnet = null, swGateway = null;
    		try {
    			 // Each field read has its own handler. It shows the error against that field,
    			 // resets the field to the context's value and stops with a ValidationError that
    			 // has no message, since the dialog has already told the user.
    			 swIPAddr = ipField.getText();
    			 Debug.print("IP Address ::" + swIPAddr);
    		} catch (Exception e) {
    			e.printStackTrace();
    			Debug.printTrace(e);
    			FlexOptionPane.showMessageDlg(ipField, e.getMessage(),
    					IPCFG_failSwIPTitle, JOptionPane.ERROR_MESSAGE);
    			ipField.setText(context.getSwitchIPAddr());
    			ipField.requestFocus();
    			throw new ValidationError(null, this, null);
    		}
    		try {
    			swSubnet = snField.getText();
    		} catch (Exception e) {
    			FlexOptionPane.showMessageDlg(snField, e.getMessage(),
    					IPCFG_failSwIPTitle, JOptionPane.ERROR_MESSAGE);
    			snField.setText(context.getSwitchSubnet());
    			snField.requestFocus();
    			throw new ValidationError(null, this, null);
    		}
    		try {
    			swGateway = gwField.getText();
    		} catch (Exception e) {
    			FlexOptionPane.showMessageDlg(gwField, e.getMessage(),
    					IPCFG_failSwIPTitle, JOptionPane.ERROR_MESSAGE);
    			gwField.setText(context.getSwitchGateway());
    			gwField.requestFocus();
    			throw new ValidationError(null, this, null);
    		}
    		// From here on the progress bar is visible; the outer finally hides it on every exit,
    		// including thrown errors.
    		showProgressBar(true);
    		try
    		{
    			setProgressMessage(IPCFG_validateMsg);
    			// After this call the context holds the entered IPv6 values, while the ipv6Addr
    			// and prefix fields still hold those shown at activation.
    			getIPV6Address();
    			boolean ipv6Set = false;
    			Debug.print("Original IPV6 address:[" + ipv6Addr + "]");

    			// The IPv6 settings count as changed when the context address is non-blank and
    			// differs from the one shown, or when the prefix differs. For example, showing
    			// 2001:db8::1/64 and entering 48 changes the prefix, so on a serial connection the
    			// new setting is written to the switch, and the fields then track the applied
    			// values.
    			if((context.getIPV6AddressString() != null
    					&& context.getIPV6AddressString().trim().length()>0
    					&& !(ipv6Addr.equals(context.getIPV6AddressString())))
    					||
    					((context.getIPV6PrefixLength() != -1
    							&& prefix != context.getIPV6PrefixLength())))
    			{
    				Debug.print("Setting IPV6 address:[" + context.getIPV6AddressString() + "]");
    				if( !context.isDHCPConnection() )
    				{
    					context.setIPV6AddrToSerialSwitch();
    				}
    				ipv6Addr = context.getIPV6AddressString();
    				prefix = context.getIPV6PrefixLength();
    				ipv6Set = true;
    			}
    			// IPv6 counts as set whenever an address is present, even an unchanged one, so an
    			// existing IPv6 address also allows blank IPv4 fields.
    			if( ipv6Addr != null && ipv6Addr.trim().length()>0 )
    			{
    				ipv6Set = true;
    			}

    			boolean ipValid = true ;
    			Debug.print("IPV4:[" + swIPAddr + "]");
    			// A blank IPv4 value is an error unless IPv6 is set and the local host supports
    			// IPv6; in that case it is only marked invalid. A non-blank value must be a
    			// complete address. The subnet and gateway below follow the same rule.
    			if( swIPAddr == null || swIPAddr.trim().length() == 0 )
    			{
    				Debug.print("IPV4 address is empty");
    				if( !ipv6Set )
    				{
    					throw new ValidationError(IPCFG_emptyIPMsg, this,ipField );
    				}
    				else if( !isSupported )
    				{
    					throw new ValidationError(IPCFG_emptyIPV4Msg_IPV6notSupported, this, ipField);
    				}
    				ipValid = false;
    			}
    			else if( ! ipField.isAddressComplete() )
    				throw new ValidationError(SWDISC_IP_INVALID_MSG, this, ipField);

    			Debug.print("Subnet:[" + swSubnet + "]");
    			boolean snValid = true ;
    			if( swSubnet == null || swSubnet.trim().length() == 0 )
    			{
    				Debug.print("Subnet is empty");
    				if( !ipv6Set )
    				{
    					throw new ValidationError(IPCFG_emptySubNetMsg, this,snField);
    				}
    				else if( !isSupported )
    				{
    					throw new ValidationError(IPCFG_emptySubNetMsg_IPV6notSupported, this,snField);
    				}
    				snValid = false;
    			}
    			else if( ! snField.isAddressComplete() )
    				throw new ValidationError(SWDISC_SN_INVALID_MSG, this, snField);

    			boolean gwValid = true;

    			Debug.print("Gateway:[" + swGateway + "]");
    			if( swGateway == null || swGateway.trim().length() == 0 )
    			{
    				Debug.print("Gateway is empty");
    				if( !ipv6Set )
    				{
    					throw new ValidationError(IPCFG_emptyGWMsg, this,gwField );
    				}
    				else if( !isSupported )
    				{
    					throw new ValidationError(IPCFG_emptyGWMsg_IPV6notSupported, this,gwField);
    				}
    				gwValid = false;
    			}
    			else if( ! gwField.isAddressComplete() )
    				throw new ValidationError(SWDISC_GW_INVALID_MSG, this, gwField);

    			// The context's SecureSANManager is invalidated before any address is applied;
    			// loginSwitch rebinds it if it finds it unbound.
    			context.invalidateSecureSANManager();
    			boolean isSwitchReachable = true;
    			// IPV4 is valid

    			if( ipValid && snValid && gwValid )
    			{
    				setProgressMessage(IPCFG_duplicateIPMsg);
    				// The ping runs only when the entered address differs from the switch's
    				// current one. Any answer means another device already uses that address.
    				if((context.getSwitchIPAddr() == null
    						|| !context.getSwitchIPAddr().equals(swIPAddr))
    						&& ipValid && EZStartContext.pingIP(swIPAddr) )
    				{
    					throw new ValidationError(IPCFG_dupSwIPMsg, this, ipField);
    				}
    				setProgressMessage(IPCFG_setIPMsg);
    				// Over serial, unchanged settings are not rewritten; they are marked as
    				// successful with no IP change. Otherwise all three values are sent to the
    				// switch.
    				if( !context.isDHCPConnection() )
    				{//serial cable is connected
    					if(swIPAddr.equals(context.getSwitchIPAddr())
    							&& swSubnet.equals(context.getSwitchSubnet())
    							&& swGateway.equals(context.getSwitchGateway()))
    					{
    						context.setIPChanged(false);
    						context.setIPCfgSuccess(true);
    					}
    					else
    					{
    						context.setIPCfgToSerialSwitch(swIPAddr,swSubnet ,swGateway);
    					}
    				}
    				else //using HHL
    				{
    					// On a DHCP connection, the DHCP flag is cleared, the new values are
    					// stored in the context and sent over UDP, and a failed send marks the
    					// switch unreachable.
    					context.setDHCP(false);
    					context.setSwitchIPAddr(swIPAddr);
    					context.setSwitchSubnet(swSubnet);
    					context.setSwitchGateway(swGateway);
    					context.setIPCfgUsingUDP();
    					if( !context.isIPCfgSuccess() )
    					{
    						isSwitchReachable = false;
    					}
    				}

    				setProgressMessage(IPCFG_reachIPMsg);
    				// Reachability is tested only after a successful configuration. If the new
    				// address does not answer, the user may go on anyway or choose No to stay on
    				// this step.
    				if( context.isIPCfgSuccess() && !context.reachIP(swIPAddr) )
    				{
    					isSwitchReachable = false;
    					if(JOptionPane.NO_OPTION == FlexOptionPane.showConfirmDlg(this, IPCFG_failSwIPMsg,
    							IPCFG_failSwIPTitle,
    							JOptionPane.YES_NO_OPTION,
    							JOptionPane.WARNING_MESSAGE))
    					{
    						ipField.requestFocus();
    						throw new ValidationError(null, this, null);
    					}

    				}
    			}
    			else if( ipv6Set ) // IPV6 is valid
    			{
    				// With IPv6 set, the IPv4 values must be all valid (handled above) or all
    				// blank. Any mix, such as an address with a blank subnet, is rejected.
    				if( ipValid || snValid || gwValid )
    				{
    					Debug.print("IPV6 is configured and IPV4 is partially configured");
    					throw new ValidationError(IPCFG_invalidIPCfgMsg,
    							this,ipField);
    				}
    				else
    				{
    					Debug.print("IPV4 configuration is not done but IPV6 is configured so we can go ahead safely");
    					if( context.isDHCPConnection() )//DHCP IP  ...
    					{
    						context.setIPCfgUsingUDP();
    						if( !context.isIPCfgSuccess() )
    						{
    							isSwitchReachable = false;
    						}
    					}
    					// The IPv6 address is passed in bracketed form for the reachability check.
    					if( !context.reachIP("[" + ipv6Addr + "]"))
    					{
    						isSwitchReachable = false;
    					}
    				}
    			}
    			
    			setProgressMessage(IPCFG_loginMsg);
    			// An unreachable switch is not logged into; the password step is removed instead.
    			if(isSwitchReachable)
    			{
    				loginSwitch();
    			}
    			else
    			{
    				EZStartWizardDlg dlg = context.getWizard();
    				dlg.removeEnterPasswordStep();
    			}
    		}
    		catch(EPWException e)
    		{
    			Debug.printTrace(e);
    			// EPWException messages, such as the prefix errors, become the validation message;
    			// unexpected exceptions get the generic IP failure message.
    			throw new ValidationError(e.getMessage(), this, null);
    		}
    		catch(ValidationError e)
    		{
    			Debug.printTrace(e);
    			throw e;
    		}
    		catch(Exception e)
    		{
    			Debug.printTrace(e);
    			throw new ValidationError(IPCFG_failIPMsg, this, null);
    		}
    	}
    	finally
    	{
    		showProgressBar(false);
    	}
    }

    /**
     * Does nothing if already authenticated, and rebinds the SecureSANManager first if it is
     * unbound. On a DHCP connection it stores the default login password: when
     * checkForDefaultPassword returns true it adds the change-password step, otherwise it removes
     * the enter-password step. Over serial it logs in over HTTP with the stored password, and a
     * rejection becomes a ValidationError. Other exceptions are only traced, so the step still
     * proceeds.
     */
    private void loginSwitch() throws ValidationError
    {
    	Debug.print("login switch");
        
        if(!SecureSANManager.isBound()) {
        	Debug.print("For some odd reason already bound SecureSANMAnager is unbound!!! So binding it again.");
        	context.bindSecureSANManager();
        }
        SecureSANManager ssmgr = SecureSANManager.getInstance();    
        if(ssmgr.isAuthenticated()){
        	System.out.println("already authenticated");
        	return;
        }
        Debug.print("tyring to login");
        Debug.print("EZSetup"," EPWIPCfgStep.java called");
        
        try
        {
            EZStartWizardDlg dlg = context.getWizard();
            if(context.isDHCPConnection())
            {
                context.getSwitchInfo().loginPwd = "password";
                if(context.checkForDefaultPassword())
                {
                    context.getSwitchInfo().loginPwd = "password";
                    dlg.addChangePasswordStep(this);
                }
                else
                {
                    dlg.removeEnterPasswordStep();
                }
            }
            else if(!context.loginHttpSwitch(context.getSwitchInfo().loginPwd))
            {
               throw new EPWException(EPWD_failLoginTitle);
            }
        }
        catch(EPWException e)
        {
            Debug.printTrace(e);
            throw new ValidationError(e.getMessage(), this, null);
        }
        catch(Exception e)
        {
            Debug.printTrace(e);
        }
    }
    /**
     * Builds the same HTML layout as the password step's name, but indented by three
     * non-breaking-space entities.
     */
    public String getFormattedStepName(boolean isCurrentStep)
    {
        StringBuffer string = new StringBuffer();
        string.append("&nbsp&nbsp&nbsp");

        if(isCurrentStep)
        {
            string.append("<b><font color=blue>");
            string.append(IPCFG_stepName);
            string.append("</b>");
        }
        else
        {
            string.append("<font color=black>");
            string.append(IPCFG_stepName);
        }
        string.append("</font>");
        string.append("<br>");
        string.append("<br>");
        return string.toString();
    }

    /**
     * Returns the id to be used for help.
     * @return The id to be used for help
     */
    @Override
    public String getHelpId(){
        return "SetSwitchIP";
    }
    /**
     * Function to test this step.
     *
     * @param args The argument to the main.
     */
     public static void main (String[] args)
     {
         // Stand-alone harness; any error while building the step is printed rather than thrown.
         try
         {
             JFrame f = new JFrame();
             EZStartContext con = new EZStartContext();
             EPWIPCfgStep step = new EPWIPCfgStep(con);
             f.getContentPane().add(step);
             f.pack();
             f.setVisible(true);
         }
         catch(Throwable e)
         {
             e.printStackTrace();
         }
     }
}
