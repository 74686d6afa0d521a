/*
 * Implements the wizard step that finds a switch by its WWN and then lets the user choose how its
 * IP address is configured. One CardLayout holds three panels: WWN entry (a fixed prefix list plus
 * an editable eight-character affix), a found panel showing the switch's addresses with three IP
 * options, and a not-found panel that links back to the connection step. The discoverSwitch flag
 * sets the mode. While it is true, activated shows the entry card and preNextStep runs UDP
 * discovery and the reachability checks. After a discovery that did not reject the switch type or
 * firmware, the flag turns false, so the next activated shows a result card and preNextStep acts
 * on the chosen option. The outcome decides which set-IP, enter-password and change-password steps
 * the wizard adds or removes, with state kept in the shared EZStartContext.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.common.ui.components.BBasicDocument;
import com.obroren.common.ui.components.BButton;
import com.obroren.common.ui.components.BTextField;
import com.obroren.common.ui.components.BWWNTextField;
import com.obroren.common.ui.components.MultiLineOptionPane;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.ezsetup.util.BBraceLabel;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexTextLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class represents Discover Switch Step of EzStartwizard dialog.
 * 
 */

@SuppressWarnings("serial")
public class EPWDiscoveryStep extends AbstractWizardStep implements EZSetupConstants, ActionListener {
    /**
     * Shared wizard state: discovery writes the WWN into it and reads the addresses back, and
     * later steps read the IP and DHCP choices from it.
     */
    private EZStartContext context;
    private FlexTextLabel msgLbl;
    private FlexTextLabel wwnLbl;
    /**
     * Holds the fixed leading part of the WWN; its selected item is joined with the affix field's
     * text to form the full WWN.
     */
    private JComboBox prefixWWN;
    /**
     * Takes the last three hex bytes of the WWN, typed as XX:XX:XX; its document rejects any other
     * shape as it is typed.
     */
    private AffixWWNField wwnFld;
    /**
     * The unsuffixed progress widgets sit on the discovery card; the ones ending in A sit on the
     * found card and are used while a DHCP change is applied.
     */
    private JProgressBar progressBar;
    private JPanel progressPanel;
    private JLabel progressLabel;
    private JProgressBar progressBarA;
    private JPanel progressPanelA;
    private JLabel progressLabelA; 
    
    //Components for SWITCH_FOUND panel.
    private FlexTextLabel msgLabel;
    private FlexTextLabel wwnLabel;
    private FlexTextLabel wwnField;
    private FlexTextLabel ipLabel;
    private FlexTextLabel ipField;
    private FlexTextLabel snLabel;
    private FlexTextLabel snField;
    private FlexTextLabel gwLabel;
    private FlexTextLabel gwField;
    private FlexTextLabel dhcpLabel;
    private FlexTextLabel dhcpField;
    private FlexTextLabel ipv6Label; 
    private FlexTextLabel ipv6Field;
    private JRadioButton keepCurrentIPBtn;
    private JRadioButton assignStaticIPBtn;
    private JRadioButton getDynamicIPBtn;
    private FlexTextLabel assignStaticIPMsg;
    private FlexTextLabel getDynamicIPMsg;
    /**
     * Codes passed to adjustButtonOptions to choose which IP options the found card offers.
     */
    private static final int UNREACHABLE_IP = 0;
    private static final int REACHABLE_STATIC_IP = 1;
    private static final int DYNAMIC_IP = 2;
    private FlexTextLabel statusLabel;
    
    /**
     * Copied from the context each time the result card is shown; preNextStep and getHelpId read
     * it afterwards.
     */
    private boolean switchFound;
    /**
     * Mode switch: true means the entry card and UDP discovery, false means a result card and
     * acting on the IP option.
     */
    private boolean discoverSwitch;
    /**
     * Set by the reachability probes in discoverSwitch, and by a ping in activated once the user
     * has made a selection; it starts true.
     */
    private boolean isIPReachable;
    /**
     * True once preNextStep has run on the result card, so a later activated pings the switch
     * again rather than reuse the discovery-time result; cleared when the entry card is shown.
     */
    private boolean selectionDone;

    private CardLayout layout;
    private static final String DISCOVER_SWITCH = "DiscoverSwitch";
    private static final String SWITCH_FOUND = "SwitchFound";
    private static final String SWITCH_NOT_FOUND = "SwitchNotFound";

    // Following WWN prefix numbers are supported.

    private static final String WWN_PREFIX_1                          = "10:00:00:05:33:";
    private static final String WWN_PREFIX_2                          = "10:00:00:27:F8:";
    private static final String WWN_PREFIX_3                          = "10:00:50:EB:1A:";
    private static final String WWN_PREFIX_4                          = "10:00:00:05:1E:";
    private static final String WWN_PREFIX_5                          = "10:00:00:60:69:";
    private static final String WWN_PREFIX_6                          = "10:00:00:14:C9:";
    private static final String WWN_PREFIX_7                          = "10:00:C4:F5:7C:";
    private static final String WWN_PREFIX_8                          = "10:00:88:94:71:";
    private static final String WWN_PREFIX_9                          = "10:00:D8:1F:CC:";
    private static final String WWN_PREFIX_10                         = "10:00:00:00:88:";
    private static final String WWN_PREFIX_11                         = "10:00:00:01:0F:";
    private static final String WWN_PREFIX_12                         = "10:00:CC:4E:24:";
    private static final String WWN_PREFIX_13                         = "10:00:00:14:38:";
    private static final String WWN_PREFIX_14                         = "10:00:A0:D3:C1:";
    private static final String WWN_PREFIX_15                         = "10:00:00:04:80:";
    private static final String WWN_PREFIX_16                         = "10:00:00:0C:DB:";
    private static final String WWN_PREFIX_17                         = "10:00:00:12:F2:";
    private static final String WWN_PREFIX_18                         = "10:00:00:1B:ED:";
    private static final String WWN_PREFIX_19                         = "10:00:00:24:38:";
    private static final String WWN_PREFIX_20                         = "10:00:00:E0:52:";
    private static final String WWN_PREFIX_21                         = "10:00:74:8E:F8:";
    private static final String WWN_PREFIX_22                         = "10:00:60:9C:9F:";
    private static final String WWN_PREFIX_23                         = "10:00:78:A6:E1:";
    private static final String WWN_PREFIX_24                         = "10:00:38:BA:B0:";
    /**
     * Every prefix is five "XX:" groups, so this is 15. cleanFields uses it to split a stored
     * 23-character WWN back into a 15-character prefix and an 8-character affix.
     */
    private static final int WWN_PREFIX_INDX                          = WWN_PREFIX_24.length();
    /**
     * Passed to context.reachIP for both the IPv4 and IPv6 probes; the value is 10 * 1000 = 10000.
     */
    private static final int SWITCH_REACHABILITY_TIMEOUT = 10 * 1000; 

    private EZStartWizardDlg wizard;
    private String swWWN;
    /**
     * Set by discoverSwitch when the discovered switch reports an IPv4 or IPv6 address.
     * preNextStep then keeps the user on this step to show the result instead of going straight to
     * the set-IP step.
     */
    private boolean ipAddrSet;
    private JPanel ipNotReachablePanel;
    private BPanel ipOptionsPanel;

    /**
     * Constructor.
     * Constructs this object with specified EZStartContext.
     * @param ctx EZStartContext instance to be used by this EPWDiscoveryStep. 
     */
    public EPWDiscoveryStep(EZStartContext ctx) {
        // The wizard reference is needed by the base class before init builds the panels.
        super(ctx.getWizard(), SWDISC_stepTitle);
        context = ctx;
        discoverSwitch = true;
        isIPReachable = true;
        wizard = ctx.getWizard();
        // The panels are built here, but none is chosen until activated runs. Until then
        // CardLayout shows the first card added, the switch-found panel.
        init();
    }

    /**
     * The add order only matters for which card is visible before activated; the card names are
     * what activated and layout.show use to switch.
     */
    private void init() {
        setStepTitle(SWDISC_stepTitle);
        setName(getFormattedStepName(true));
        JPanel panel1 = createSwitchFoundPanel();
        JPanel panel2 = createSwitchNotFoundPanel();
        JPanel panel3 = createDiscoverPanel();
        layout = new CardLayout();
        setLayout(layout);
        add(panel1, SWITCH_FOUND);
        add(panel2, SWITCH_NOT_FOUND);
        add(panel3, DISCOVER_SWITCH);
    }

    /**
     * Creates and return a JPanel contains all the components required to
     * discover switch.
     */
    public JPanel createDiscoverPanel() {
        JPanel discoverPanel = new JPanel();
        discoverPanel.setBorder(EZStartWizardDlg.getDefaultBorder());
        discoverPanel.setLayout(new BorderLayout());

        // Cleared here so cleanFields has no earlier WWN to restore the first time the entry card
        // is shown.
        swWWN = null;

        /* Enter WWN information */
        BBraceLabel prefixLbl = new BBraceLabel(BBraceLabel.BRACE_ORIENTATION.DOWN);
        JLabel fixedLbl = new JLabel(SWDISC_WWN_FIXED, SwingConstants.CENTER);
        prefixWWN = new JComboBox();
        
        // The combo offers exactly these 24 prefixes. cleanFields re-selects one by its string, so
        // a stored WWN must begin with one of them.
        prefixWWN.addItem(WWN_PREFIX_1);
        prefixWWN.addItem(WWN_PREFIX_2);
        prefixWWN.addItem(WWN_PREFIX_3);
        prefixWWN.addItem(WWN_PREFIX_4);
        prefixWWN.addItem(WWN_PREFIX_5);
        prefixWWN.addItem(WWN_PREFIX_6);
        prefixWWN.addItem(WWN_PREFIX_7);
        prefixWWN.addItem(WWN_PREFIX_8);
        prefixWWN.addItem(WWN_PREFIX_9);
        prefixWWN.addItem(WWN_PREFIX_10);
        prefixWWN.addItem(WWN_PREFIX_11);
        prefixWWN.addItem(WWN_PREFIX_12);
        prefixWWN.addItem(WWN_PREFIX_13);
        prefixWWN.addItem(WWN_PREFIX_14);
        prefixWWN.addItem(WWN_PREFIX_15);
        prefixWWN.addItem(WWN_PREFIX_16);
        prefixWWN.addItem(WWN_PREFIX_17);
        prefixWWN.addItem(WWN_PREFIX_18);
        prefixWWN.addItem(WWN_PREFIX_19);
        prefixWWN.addItem(WWN_PREFIX_20);
        prefixWWN.addItem(WWN_PREFIX_21);
        prefixWWN.addItem(WWN_PREFIX_22);
        prefixWWN.addItem(WWN_PREFIX_23);
        prefixWWN.addItem(WWN_PREFIX_24);

        // Three rows are stacked over the prefix combo and also over the affix field in wwnPanel,
        // so the labels, braces and inputs line up in two columns.
        JPanel prefixPanel = new JPanel(new GridLayout(3, 1, 0, 2));
        prefixPanel.add(fixedLbl);
        prefixPanel.add(prefixLbl);
        prefixPanel.add(prefixWWN);

        BBraceLabel affixLbl = new BBraceLabel(BBraceLabel.BRACE_ORIENTATION.DOWN, Color.RED);
        JLabel varLbl = new JLabel(SWDISC_WWN_VARIABLE, SwingConstants.CENTER);
        varLbl.setForeground(Color.RED);

        wwnLbl = new FlexTextLabel(SWDISC_SW_WWN, SwingConstants.LEFT); 
        // The help text describes the characters the affix field accepts.
        wwnFld = new AffixWWNField();
        wwnFld.setHelpText(IPCFG_invalidCharWWNMsg);
        JPanel wwnPanel = new JPanel(new GridLayout(3, 1, 0, 2));
        wwnPanel.add(varLbl);
        wwnPanel.add(affixLbl);
        wwnPanel.add(wwnFld);

        msgLbl = new FlexTextLabel(SWDISC_STEP_MSG);
        msgLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
        msgLbl.setIcon(UIManager.getIcon("OptionPane.informationIcon"));

        // Rows alternate with vertical glue carrying weight 1.0, which spreads the help text,
        // inputs, message and progress panel evenly over the available height.
        BPanel cpanel = new BPanel();  

        BPanel inputPanel = new BPanel();
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.weighty = 1.0;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(0, 0, 0, 5);
        inputPanel.add(wwnLbl, gbc);
        
        gbc.gridx++;
        gbc.insets = new Insets(0, 0, 0, 2);
        gbc.anchor = GridBagConstraints.LINE_START;
        inputPanel.add(prefixPanel, gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.3;
        inputPanel.add(wwnPanel, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        inputPanel.add(Box.createHorizontalGlue(), gbc);

        GridBagConstraints lgc = new GridBagConstraints();
        lgc.fill = GridBagConstraints.BOTH;
        lgc.gridx = GridBagConstraints.RELATIVE;        
        lgc.gridy = 0;
        lgc.weighty = 0.0;
        lgc.weightx = 1.0;
        FlexTextLabel helpLbl = new FlexTextLabel(SWDISC_WWN_MSG);
        cpanel.add(helpLbl, lgc);

        lgc.gridy ++;
        lgc.weighty = 1.0;
        cpanel.add(Box.createVerticalGlue(), lgc);

        lgc.gridy ++;
        lgc.weighty = 0.0;
        cpanel.add(inputPanel, lgc);

        lgc.gridy ++;
        lgc.weighty = 1.0;
        cpanel.add(Box.createVerticalGlue(), lgc);

        lgc.gridy++;
        lgc.weighty = 0.0;
        cpanel.add(msgLbl, lgc);

        lgc.gridy++;
        lgc.weighty = 1.0;
        cpanel.add(Box.createVerticalGlue(), lgc);

        progressBar = new JProgressBar();
        progressLabel = new JLabel();
        progressPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        progressPanel.add(progressBar);
        progressPanel.add(progressLabel);
        progressPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // Hidden until showProgressBar(true) runs during discovery.
        progressPanel.setVisible(false);
        lgc.gridy++;
        lgc.weighty = 0.0;
        cpanel.add(progressPanel, lgc);

        lgc.gridy++;
        lgc.weighty = 1.0;
        cpanel.add(Box.createVerticalGlue(), lgc);

        cpanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        discoverPanel.add(cpanel, BorderLayout.CENTER);
        return discoverPanel;
    }

    private JPanel createSwitchFoundPanel() {
        JPanel switchFoundPanel = new JPanel(new GridBagLayout());

        msgLabel = new FlexTextLabel(SWDISCRES_switchFound_msg, SwingConstants.LEFT);
        wwnLabel = new FlexTextLabel(SWCFG_wwn, SwingConstants.LEFT);
        wwnField = new FlexTextLabel("");
        ipLabel = new FlexTextLabel(SWCFG_ipv4Addr, SwingConstants.LEFT);
        ipField = new FlexTextLabel("");
        snLabel = new FlexTextLabel(SWCFG_ipv4subnet, SwingConstants.LEFT);
        snField = new FlexTextLabel("");
        gwLabel = new FlexTextLabel(SWCFG_ipv4gateway, SwingConstants.LEFT);
        gwField = new FlexTextLabel("");
        
        dhcpLabel = new FlexTextLabel(SWDISCRES_DHCP, SwingConstants.LEFT);
        dhcpField = new FlexTextLabel("");
        
        ipv6Label = new FlexTextLabel(SWCFG_ipv6Addr, SwingConstants.LEFT);
        ipv6Field = new FlexTextLabel("");
        
        Font titleFont = msgLabel.getFont().deriveFont(Font.BOLD);
        msgLabel.setFont(titleFont);

        switchFoundPanel.setBorder(EZStartWizardDlg.getDefaultBorder());
        switchFoundPanel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.gridwidth = GridBagConstraints.REMAINDER; // End row
        gc.anchor = GridBagConstraints.NORTH;
        switchFoundPanel.add(msgLabel, gc);

        JPanel panel = createMainPanel();
        gc.weighty = 0.0;
        gc.insets = new Insets(20, 0, 15, 0);
        switchFoundPanel.add(panel, gc);
        
        // Kept in a field so the radio buttons and statusLabel it builds can be reconfigured by
        // adjustButtonOptions each time the card is shown.
        ipOptionsPanel = createIPOptionsPanel();
        switchFoundPanel.add(ipOptionsPanel, gc);
        
        // Second progress panel, shown only while preNextStep switches the switch to DHCP.
        progressBarA = new JProgressBar();
        progressLabelA = new JLabel();
        progressPanelA = new JPanel(new GridLayout(2, 1, 5, 5));
        progressPanelA.add(progressBarA);
        progressPanelA.add(progressLabelA);
        progressPanelA.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        progressPanelA.setVisible(false);
        switchFoundPanel.add(progressPanelA, gc);
       
        return switchFoundPanel;
    }
    
    private BPanel createIPOptionsPanel() {
        BPanel panel = new BPanel();
        
        statusLabel = new FlexTextLabel(SWDISCRES_staticIpIsReachable_msg);
        Font titleFont = statusLabel.getFont().deriveFont(Font.BOLD);
        statusLabel.setFont(titleFont);
        
        // The shared filler constraints place each option on its own row; gc1 ends the row and
        // indents the explanatory text under its radio button by 20 pixels.
        GridBagConstraints gc = BPanel.H_FILLER_CONSTRAINTS;
        GridBagConstraints gc1 = new GridBagConstraints();
        gc1.fill = GridBagConstraints.HORIZONTAL;
        gc1.gridwidth = GridBagConstraints.REMAINDER; // End row
        gc1.weightx = 1.0;
        gc1.insets = new Insets(2, 20, 2, 8);

        //status text.       
        panel.add(statusLabel, gc);

        keepCurrentIPBtn =  new JRadioButton("<html><b>"+ SWDISCRES_keepCurrentStaticIpOption_label+"</b></html>"); 
        assignStaticIPBtn =  new JRadioButton("<html><b>"+SWDISCRES_assignStaticIpOption_label+"</b></html>");
        assignStaticIPMsg = new FlexTextLabel(SWDISCRES_assignStaticIpOption_info_label);
        getDynamicIPBtn = new JRadioButton("<html><b>"+SWDISCRES_enableDHCPOption_label_A+"</b></html>");
        getDynamicIPMsg = new FlexTextLabel(SWDISCRES_enableDHCPOption_info_label_A);

        // The listener receives these events, but actionPerformed takes no action; preNextStep
        // reads the buttons' isSelected state directly.
        keepCurrentIPBtn.addActionListener(this);
        getDynamicIPBtn.addActionListener(this);
        assignStaticIPBtn.addActionListener(this);
        
        panel.add(keepCurrentIPBtn, gc);
        panel.add(assignStaticIPBtn, gc);
        panel.add(assignStaticIPMsg, gc1);
        panel.add(getDynamicIPBtn, gc);
        panel.add(getDynamicIPMsg, gc1);
        

        //Expand the panel.
        panel.add(Box.createVerticalGlue(), gc);
      
        // The group keeps the three options mutually exclusive, so preNextStep finds at most one
        // selected.
        ButtonGroup btnGrp = new ButtonGroup();
        btnGrp.add(keepCurrentIPBtn);
        btnGrp.add(assignStaticIPBtn);
        btnGrp.add(getDynamicIPBtn);
        
        return panel;
    }
   
    private JPanel createSwitchNotFoundPanel() {
        FlexTextLabel switchNotFoundLbl = new FlexTextLabel(SWDISCRES_switchNotFound);
        final Font titleFont = switchNotFoundLbl.getFont().deriveFont(Font.BOLD);
        switchNotFoundLbl.setFont(titleFont);

        FlexTextLabel switchNotFoundResonsLbl = new FlexTextLabel(SWDISCRES_switchNotFound_Reasons);
        FlexTextLabel msg1Lbl = new FlexTextLabel(SWDISCRES_switchNotFound_msg1);
        msg1Lbl.setFont(titleFont);
        FlexTextLabel goBackLbl = new FlexTextLabel(SWDISCRES_switchNotFound_msg2);
        goBackLbl.setFont(titleFont);

        BButton goBackBtn = new BButton(SWDISCRES_switchNotFound_goback_connection);
        // Resetting the mode before leaving means the entry card is shown again when the user
        // comes back to this step.
        goBackBtn.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent event) {
                discoverSwitch = true;
                wizard.gotoConnectionStep();
            }
        });

        JPanel switchNotFoundPanel = new JPanel(new GridBagLayout());

        GridBagConstraints lgc = new GridBagConstraints();
        lgc.fill = GridBagConstraints.HORIZONTAL;
        lgc.gridwidth = GridBagConstraints.REMAINDER; // End row
        lgc.insets = new Insets(5, 5, 5, 20);
        lgc.weightx = 1.0;
        lgc.weighty = 0.0;
        lgc.anchor = GridBagConstraints.WEST;

        switchNotFoundPanel.add(switchNotFoundLbl, lgc);
        switchNotFoundPanel.add(switchNotFoundResonsLbl, lgc);

        lgc.weighty = 0.2;
        switchNotFoundPanel.add(Box.createVerticalGlue(), lgc);

        lgc.weighty = 0.0;

        switchNotFoundPanel.add(goBackLbl, lgc);

        lgc.fill = GridBagConstraints.NONE;
        switchNotFoundPanel.add(goBackBtn, lgc); 

        lgc.weighty = 1.0;
        lgc.fill = GridBagConstraints.BOTH;
        switchNotFoundPanel.add(Box.createVerticalGlue(), lgc);

        return switchNotFoundPanel;
    }

    private JPanel createMainPanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(Color.WHITE);

        GridBagConstraints lgc = new GridBagConstraints();
        lgc.fill = GridBagConstraints.HORIZONTAL;
        // lgc uses gridwidth 1 for each label, and tgc uses REMAINDER for each value, so every
        // label and value pair forms its own row.
        lgc.gridwidth = 1;
        lgc.insets = new Insets(5, 5, 5, 20);
        lgc.weightx = 0.0;
        lgc.weighty = 0.0;
        lgc.anchor = GridBagConstraints.WEST;

        GridBagConstraints tgc = new GridBagConstraints();
        tgc.fill = GridBagConstraints.HORIZONTAL;
        tgc.gridwidth = GridBagConstraints.REMAINDER; // End row
        tgc.insets = new Insets(5, 5, 5, 5);
        tgc.weightx = 1.0;

        mainPanel.add(wwnLabel, lgc);
        mainPanel.add(wwnField, tgc);

        mainPanel.add(ipLabel, lgc);
        mainPanel.add(ipField, tgc);

        mainPanel.add(snLabel, lgc);
        mainPanel.add(snField, tgc);

        mainPanel.add(gwLabel, lgc);
        mainPanel.add(gwField, tgc);
        
        mainPanel.add(ipv6Label, lgc);
        mainPanel.add(ipv6Field, tgc);
        
        mainPanel.add(dhcpLabel, lgc);
        mainPanel.add(dhcpField, tgc);

        return mainPanel;
    }

    @Override
	public void activated() {

        // Next is enabled on each activation; only the not-found branch below turns it off again.
        context.getWizard().setNextButtonEnable(true);

        if (discoverSwitch) {
        	// A new discovery starts a new selection, so the next result card reuses the
        	// discovery-time reachability instead of pinging.
        	selectionDone = false;
            layout.show(this, DISCOVER_SWITCH);
            setStepTitle(SWDISC_stepTitle);
            // This also clears the context's IPv4 and IPv6 settings, so addresses from an earlier
            // discovery cannot leak into this one.
            cleanFields();
            wwnFld.requestFocus();
        }
        else {
            // The context decides which result card appears. A failed UDP discovery leaves it
            // false, which leads to the not-found card.
            switchFound = context.isSwitchDiscovered();
            if (switchFound) {
                // The licence dialog is offered only on the first time a switch is found; the flag
                // is cleared right after, so returning to this card does not show it again.
                if (context.getWizard().showEula) {
                    if (context.getWizard().showEULADialog() != 0) {
                        context.getWizard().exitWizard();
                    }
                }
                context.getWizard().showEula = false;
                
                layout.show(this, SWITCH_FOUND);
                setStepTitle(SWDISCRES_stepTitle);
                setPreviousButtonEnabled(true);
                try {
                    String swWwn = context.getSwitchWWN();
                    String swIPAddr = context.getSwitchIPAddr();
                    String swSubnet = context.getSwitchSubnet();
                    String swGateway = context.getSwitchGateway();
                    String swIPv6 = context.getIPV6AddressString();
                    
                    // The IPv6 field shows the address with its prefix length, for example an
                    // address and 64 become address/64. With no address the field is blanked, so
                    // an earlier value does not remain.
                    if (swIPv6 != null && swIPv6.trim().length() > 0) {
                        ipv6Field.setText(swIPv6 + "/" + context.getIPV6PrefixLength());
                    }
                    else {
                        ipv6Field.setText("");
                    }
                    
                  
                    boolean dhcp = context.getDHCP();
                    
                    // On the first display after discovery the probe result from discoverSwitch is
                    // used. Once the user has pressed Next here, the switch is pinged again
                    // because its address may have changed.
                    if (selectionDone) { 
                        isIPReachable = context.pingSwitch();
                    }
                    
                    wwnField.setText(swWwn);
                    ipField.setText(swIPAddr);
                    snField.setText(swSubnet);
                    gwField.setText(swGateway);
                    if (dhcp) {
                        dhcpField.setText(SWDISCRES_DHCP_ON);
                    }
                    else {
                        dhcpField.setText(SWDISCRES_DHCP_OFF);
                    }

                    // Unreachable takes priority over the DHCP state. For example, reachable with
                    // DHCP on gives DYNAMIC_IP, and reachable with DHCP off gives
                    // REACHABLE_STATIC_IP.
                    int ipStatus = (!isIPReachable)? UNREACHABLE_IP 
                                     : ((!dhcp)? REACHABLE_STATIC_IP : DYNAMIC_IP);
                    
                    adjustButtonOptions(ipStatus);

                } catch (Exception e) {
                    // Any failure while reading the context is only logged, so the card stays
                    // shown with whatever fields were already filled.
                    Debug.printTrace(e);
                }
            }
            else {
                layout.show(this, SWITCH_NOT_FOUND);
                setStepTitle(SWDISCRES_stepTitle_notFound);
                // Without a switch there is nothing to configure, so the only way on is the
                // go-back button on the card.
                context.getWizard().setNextButtonEnable(false);
            }
        }
        // Revalidation is needed because the card, the labels and the visibility of the options
        // may all have changed.
        this.revalidate();
        this.repaint();
        
    }
    private void adjustButtonOptions(int ipStatus) {

        switch(ipStatus) {

        // The current address cannot be kept if it is unreachable, so that option is hidden and a
        // new static address is preselected.
        case UNREACHABLE_IP:
            statusLabel.setText(SWDISCRES_ipNotReachable_msg);
            keepCurrentIPBtn.setVisible(false);
            getDynamicIPBtn.setVisible(true);
            getDynamicIPMsg.setVisible(true);
            assignStaticIPBtn.setSelected(true);
            break;
            
        // The keep option's label is reset here because the DYNAMIC_IP case changes it to the DHCP
        // wording.
        case REACHABLE_STATIC_IP:
            statusLabel.setText(SWDISCRES_staticIpIsReachable_msg);
            keepCurrentIPBtn.setText("<html><b>"+ SWDISCRES_keepCurrentStaticIpOption_label+"</b></html>");
            keepCurrentIPBtn.setVisible(true);
            getDynamicIPBtn.setVisible(true);
            getDynamicIPMsg.setVisible(true);
            keepCurrentIPBtn.setSelected(true);
            break;
            
        // The switch already uses DHCP, so the enable-DHCP option and its text are hidden and
        // keeping the dynamic address becomes the default.
        case DYNAMIC_IP:
            statusLabel.setText(SWDISCRES_dynamicIp_msg);
            keepCurrentIPBtn.setText("<html><b>"+ SWDISCRES_keepDynamicIpOption_msg+"</b></html>");
            keepCurrentIPBtn.setVisible(true);
            getDynamicIPBtn.setVisible(false);
            getDynamicIPMsg.setVisible(false);
            keepCurrentIPBtn.setSelected(true);
            break;
            
        default: break;
        }
      
    }
    private void cleanFields() {
        // Restores the last WWN entered in this step. For a 23-character WWN, the first 15
        // characters select the prefix and the last 8 refill the affix field; anything not longer
        // than 15 just empties the field.
        if ((swWWN != null) && (swWWN.trim().length() > WWN_PREFIX_INDX)) {
            String prefix = swWWN.substring(0, WWN_PREFIX_INDX);
            String affix = swWWN.substring(WWN_PREFIX_INDX);
            prefixWWN.setSelectedItem(prefix);
            wwnFld.setText(affix);
        }
        else {
            wwnFld.setText("");
        }
        clearIPConfiguration();
        msgLbl.setText(SWDISC_STEP_MSG);
        msgLbl.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    }

    private void clearIPConfiguration() {
        // Blank addresses and an IPv6 prefix length of 0 reset the context, so the address checks
        // in discoverSwitch only see what the new discovery reports.
        context.setSwitchIPAddr("");
        context.setSwitchSubnet("");
        context.setSwitchGateway("");
        context.setIPV6Address("",0);
    }

    private void showProgressBar(boolean show) {
        // An indeterminate bar is used because discovery and address changes report no progress
        // fraction; hiding the panel also stops the animation and clears the old message.
        progressBar.setIndeterminate(show);
        progressLabel.setText("");
        progressPanel.setVisible(show);
    }

    private void setProgressMessage(String msg) {
        progressLabel.setText(msg);
    }
    
    private void showProgressBarA(boolean show) {
        progressBarA.setIndeterminate(show);
        progressLabelA.setText("");
        progressPanelA.setVisible(show);
    }

    private void setProgressMessageA(String msg) {
        progressLabelA.setText(msg);
    }

    @Override
	public void preNextStep() throws ValidationError {
        // Entry mode: a ValidationError here keeps the wizard on this step, either to show a
        // result card or to report bad input.
        if (discoverSwitch) {
            discoverSwitch();
            // If the switch was not found, or it reported an address, activated (now in result
            // mode) shows the found or not-found card and an error with no message blocks the
            // move. Only a discovered switch without any address goes straight on to the set-IP
            // step.
            if (!context.isSwitchDiscovered() || ipAddrSet) {
                activated();
                throw new ValidationError(null, null, null);
            }
            
            // The mode is set back to entry so that returning to this step starts a new discovery.
            wizard.addSetIPStep(this);
            context.setIPChanged(true);
            discoverSwitch = true;
        
        }
        else {
            // Marks that a selection was made, so the next activated pings again.
            selectionDone = true;
            if ( switchFound ) {
                // A not-found switch skips this block and goes to the set-IP step in the else
                // branch below.
                if (assignStaticIPBtn.isSelected()) {
                    // Assign Static IP option is selected, so present the Assign ip Step to the user.
                    wizard.addSetIPStep(this); 
                    context.setIPChanged(true);
                } else if (getDynamicIPBtn.isSelected()) { 
                	// Throws if the user does not confirm, which leaves DHCP and the context
                	// unchanged.
                	displayDHCPWarning(true); 
                	context.setDHCP(true);
                	try {
                		showProgressBarA(true);
                		setProgressMessageA(SWDISCRES_obtainIP_msg);
                		// Order matters: the UDP configuration flag and the cached manager are
                		// reset before the address is tried, so the following calls go over IP
                		// with a new manager.
                		context.setIPCfgUsingUDP(false);
                		context.invalidateSecureSANManager();
                		// Only a switch that answers at its current address is logged into;
                		// otherwise the DHCP failure message keeps the user here.
                		if (context.reachIP(context.getSwitchIPAddr())) {
                			loginSwitch();
                		}
                		else {
                			Debug.print("Switch is not reachable!");
                			throw new ValidationError(SWDISC_DHCP_IP_FAIL_MSG, this, null);
                		}
                	}
                	catch (EPWException e) {
                		Debug.printTrace(e);
                		throw new ValidationError(e.getMessage(),this,null);
                	}
                	finally {
                		// The progress panel is hidden on success and on each error path.
                		showProgressBarA(false);
                	}
                	
                	// The address came from DHCP, so the manual set-IP step is taken out of the
                	// wizard's path.
                	wizard.removeSetIPStep(); 
                    context.setIPChanged(true);
                    context.setIPCfgSuccess(true);

                }
                else if (keepCurrentIPBtn.isSelected()) {
                	// The warning appears only when the current address is a DHCP one, and
                	// declining it stops the step.
                	if (context.getDHCP()) {
                		displayDHCPWarning(false); //warn about keeping the DHCP address
                	}
                	
                	//Use current Ip for configuration.
                    loginSwitch();
                    //After login, reload the switch info.
                    //If success, remove the Set IP Step.
                    try {
                    	// Reloads the switch data after login. A failure keeps the user on this
                    	// step and leaves the set-IP step as it was.
                    	context.refreshAndValidateSwitchInfo();
                    }
                    catch (EPWException e) {
                    	Debug.printTrace(e);
                		throw new ValidationError(e.getMessage(),this,null);
                    }
                    // Keeping the address means no set-IP step and no IP change for later steps to
                    // apply.
                    wizard.removeSetIPStep(); 
                    context.setIPChanged(false);
                    context.setIPCfgSuccess(true);
                }
            }
            else { //switch is not found
                // provide a UI for the user to configure the IP Address.
                wizard.addSetIPStep(this); 
                // Here the user must enter an address, so the set-IP step follows and the IP
                // counts as changed.
                context.setIPChanged(true);
            }
        }
    }
    
	private void displayDHCPWarning(boolean isChangeRequested)  throws ValidationError {
		// The width argument is passed to the pane for wrapping the long warning text.
		final MultiLineOptionPane mop = new MultiLineOptionPane(80);
		mop.setMessageType(JOptionPane.WARNING_MESSAGE);
		mop.setOptionType(JOptionPane.YES_NO_OPTION);
		mop.setMessage(isChangeRequested ? SWDISCRES_dhcp_warningA_Msg : SWDISCRES_dhcp_warningB_Msg);
		JDialog dlg = mop.createDialog(this, SWDISCRES_warning_title);
		dlg.setVisible(true);
		Object selValue = mop.getValue();
		// Any non-Integer result, such as closing the dialog without a button, counts as NO, so
		// only an explicit YES lets the caller continue.
		int retValue = JOptionPane.NO_OPTION;
		if (selValue instanceof Integer) {
			retValue = ((Integer) selValue).intValue();
		}          
		// The message is null, so the caller's step is blocked without showing a further error.
		if (retValue != JOptionPane.YES_OPTION) {
			throw new ValidationError(null, null, null);
		}
	}
	private void discoverSwitch() throws ValidationError {
        swWWN = null;
		// The full WWN is the 15-character prefix plus the typed affix, for example a prefix plus
		// "AB:CD:EF".
		swWWN = prefixWWN.getSelectedItem().toString();
		swWWN += wwnFld.getText();

		Debug.print("WWN ::"+swWWN);
        if ((swWWN == null) || (swWWN.trim().length() <= 0)) {
            throw new ValidationError(IPCFG_emptyWWNMsg, this, wwnFld);
        }
        
        // A temporary field is used only to run the WWN format check on the combined string; it is
        // never shown.
        BWWNTextField tmpFld = new BWWNTextField();
        tmpFld.setText(swWWN);
        
        if (!tmpFld.isValidWWN()) {
            throw new ValidationError(IPCFG_invalidWWNMsg, this, wwnFld);
        }

        // Both input checks have run by now, so the progress bar appears only for a WWN that
        // passes them.
        showProgressBar(true);
        setProgressMessage(SWDISCRES_discover_msg);

        try {
            // Reset before each attempt, so a value from an earlier discovery cannot skip the
            // set-IP step.
            ipAddrSet = false;
            context.setSwitchWWN(swWWN);
            // A failure here is shown in the entry card's message label and not rethrown;
            // isSwitchDiscovered then decides what happens next.
            context.discoverSwitchUsingUDP();

        }catch (EPWException e) {
            Debug.printTrace(e);
            msgLbl.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
            msgLbl.setText(e.getMessage());
        }

        // Cleared only for an unsupported type or firmware, which leaves the step in entry mode so
        // the user can try another WWN.
        boolean validTarget = true;
        try {
            if (context.isSwitchDiscovered()) {
                // The type is checked before the firmware, so an unsupported switch reports only
                // the type error.
                if (!context.isSupportedSwitchType()) {
                    validTarget = false;
                    throw new EPWException(WTEZ_err_invalidSwTypeMsg);
                }

                if (!context.isSupportedFirmware()) {
                    validTarget = false;
                    throw new EPWException(WTEZ_err_invalidSwFirmwareMsg);
                }

                setProgressMessage(SWDISCRES_reachIP_msg);

                // Try to reach, only if an IP address is set.
                String ipAddr = context.getSwitchIPAddr();
                String ipv6Addr = context.getIPV6AddressString();
                
                // Probes run only if the switch reported an address; with none, ipAddrSet stays
                // false and isIPReachable keeps its previous value.
                if (((ipAddr != null) && (ipAddr.trim().length() > 0)) || ((ipv6Addr != null) && (ipv6Addr.trim().length() > 0))) {
                    ipAddrSet = true;  
                    isIPReachable = false;
                    if ((ipAddr != null) && (ipAddr.trim().length() > 0)) {
                        // IPv4 is tried first. IPv6 is tried only when IPv4 is missing or failed,
                        // so either answering address makes the switch reachable.
                        if (context.reachIP(ipAddr, SWITCH_REACHABILITY_TIMEOUT)) {      
                            isIPReachable = true;
                        }
                        else {
                            isIPReachable = false;
                        }
                    }
                    
                    if (((ipv6Addr != null) && (ipv6Addr.trim().length() > 0)) && ((isIPReachable == false))) {
                        if (context.reachIP(ipv6Addr, SWITCH_REACHABILITY_TIMEOUT)) {      
                             isIPReachable = true;
                        }
                        else {
                             isIPReachable = false;
                        }
                    }
                }
            }
        }catch (EPWException e) {
            Debug.printTrace(e);
            // Both unsupported-target errors become validation errors focused on the affix field.
            throw new ValidationError(e.getMessage(), this, wwnFld);

        }
        finally {
            showProgressBar(false);
            // A discovery that found no switch still leaves entry mode, so the not-found card is
            // shown.
            if (validTarget) {
                discoverSwitch = false;
            }
        }
    }

    @Override
	public void prePrevStep() throws ValidationError {
        // Going back always leaves the step in entry mode for the next visit.
        discoverSwitch = true;
    }

    /**
     * Sets discover switch flag to the specified value.
     * @param shouldDiscover If true, sets the discover switch flag to true.
     * Otherwise, set it to false.
     */
    public void setDiscoverSwitch(boolean shouldDiscover) {
        // Lets the wizard choose the mode from outside, for example to show the result card again
        // without a new discovery.
        discoverSwitch = shouldDiscover;
    }
    private void loginSwitch() throws ValidationError { 
        try {
        	EZStartWizardDlg dlg = context.getWizard();
        	// The login result chooses the password step. If default login fails, a check for the
        	// default password decides between the change-password step and the enter-password
        	// step. If default login succeeds, the change-password step follows.
        	if (!context.defaultLoginHttpSwitch()) { 
        		dlg.removeChangePasswordStep(); 
        		context.getSwitchInfo().loginPwd = "password";
        		if (context.checkForDefaultPassword()) {  
        			context.getSwitchInfo().loginPwd = "password";
        			dlg.removeEnterPasswordStep();
        			dlg.addChangePasswordStep(this);
        		}
        		else {
        			dlg.addEnterPasswordStep(this);
        		}
        	}
        	else {
        		dlg.removeEnterPasswordStep();
        		dlg.addChangePasswordStep(this);
        	}
        }
        catch (EPWException e) {
            Debug.printTrace(e);
            throw new ValidationError(e.getMessage(), this, null);
        }
        catch (Exception e) {
        	// Other failures are only logged, so the caller goes on as if the login step had
        	// finished.
        	Debug.printTrace(e);
        }
    }
    
    /** 
      * Gets the formatted name of this step.
      */
    public String getFormattedStepName(boolean isCurrentStep) {
        StringBuffer string = new StringBuffer();
        // The name is an HTML fragment for the wizard's step list: it is indented, and two line
        // breaks separate it from the next entry.
        string.append("&nbsp&nbsp&nbsp");

        // The current step is shown in bold blue, other steps in black.
        if (isCurrentStep) {
            string.append("<b><font color=blue>");
            string.append(SWDISC_stepName);
            string.append("</b>");
        }
        else {
            string.append("<font color=black>");
            string.append(SWDISC_stepName);
        }
        string.append("</font>");
        string.append("<br>");
        string.append("<br>");
        return string.toString();
    }
    
    @Override
	public String getHelpId() {
        // The help topic follows the card on show: entry, found or not found.
        if (discoverSwitch) {
            return "DiscoverSwitch_DHCP";
        }
        else if (switchFound) {
            return "DiscoverSwitch_Found";
        }
        return "DiscoverSwitch_DHCP_NotFound";
    }
    @Override
	public void actionPerformed(ActionEvent e) {
        Object eventSrc = e.getSource();
        if (eventSrc == assignStaticIPBtn || eventSrc == getDynamicIPBtn) {
        	//Nothing is done here.
        }
        
    } 
    /**
     * Text field for the variable WWN affix; its custom document filters what may be typed.
     */
    class AffixWWNField extends BTextField {
        /**
         * Matches a full affix of three two-digit hex groups separated by colons, such as
         * AB:CD:EF.
         */
        public static final String WWN_REG_EX = "([0-9a-fA-F]{2}\\:){2}[0-9a-fA-F]{2}";
        /**
         * Field initializers run before the constructor body, so the document exists when
         * initialize installs it.
         */
        private AffixWWNDocument document = new AffixWWNDocument(this);

        public AffixWWNField() { 
            initialize();
        }

        public AffixWWNField(String editText) {
            super(editText);
            initialize();
        }

        public boolean isValidWWNSegment() {
            return Pattern.matches(WWN_REG_EX, getText());
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
        } 

        private void initialize() {
            // Replacing the default document sends each edit through AffixWWNDocument's isValid
            // check.
            super.setDocument(document);
        }

        class AffixWWNDocument extends BBasicDocument {

            public AffixWWNDocument(AffixWWNField field) {
                super(field);
                // A limit of 8 equals the length of a full XX:XX:XX affix.
                setLimit(8);
            }

            /**
             * Accepts any prefix of the XX:XX:XX pattern, so partial input stays valid while it is
             * typed.
             */
            @Override
            public boolean isValid(String text) {
                boolean valid = true;

                // Empty or null text is accepted, so the field can be cleared.
                if (text == null || text.length() == 0) {
                    return valid;
                }

                String hex = new String("[0-9a-fA-F]");
                String colon = new String("\\:");
                int length = text.length();
                String s = "";
                String tmp= "";

                // Builds a regex one character at a time and checks the growing prefix against it,
                // returning at the first mismatch.
                for (int idx = 0; idx < length; idx++) {
                    tmp += text.charAt(idx);
                    // Positions 2 and 5, where (idx + 1) is divisible by 3, must be colons; all
                    // other positions must be hex digits. For example, "1A:" passes and "1AB"
                    // fails at position 2.
                    if ((idx != 0) && (((idx+1) % 3) == 0) ) {
                        s += colon;
                    }
                    else {
                        s += hex;
                    }
                    if (!Pattern.matches(s, tmp)) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
    public static void main(String [] args) {
        JFrame f = new JFrame();
        // Shows the step alone in a frame with a new context, outside the wizard.
        f.getContentPane().add(new EPWDiscoveryStep(new EZStartContext()));
        f.pack();
        f.setVisible(true);
    }
}
