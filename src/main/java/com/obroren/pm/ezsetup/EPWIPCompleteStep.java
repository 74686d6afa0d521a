/*
 * Reports the outcome of the switch IP configuration. It shows either a table of the switch's
 * current network settings or a message listing possible causes and solutions. init() builds both
 * panels once and stacks them in a CardLayout under the SUCCESS and FAILED keys. Each call to
 * activated() reads the shared EZStartContext, decides isSuccess, fills the settings labels and
 * shows the matching card. When context.isDHCPConnection() is true, the outcome comes from the
 * context; otherwise the context is refreshed from the serial switch and success is assumed.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexOptionPane;
import com.obroren.wtcommon.gui.FlexTextLabel;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EPWIPCompleteStep extends AbstractWizardStep
    implements EZSetupConstants {

    /**
     * Shared wizard state, read only in activated(); it supplies the success flag, the connection
     * type and every value shown in the settings table.
     */
    private EZStartContext  context;

    /**
     * Its text is replaced on every activated() call, so the resource text set here only shows
     * before the first activation.
     */
    private FlexTextLabel   msgLabel;    // "status" indicator at the top
    private FlexTextLabel   wwnLabel;    // all of these labels go on the success panel
    private FlexTextLabel   wwnField;
    private FlexTextLabel   ipLabel;
    private FlexTextLabel   ipField;
    private FlexTextLabel   snLabel;
    private FlexTextLabel   snField;
    private FlexTextLabel   gwLabel;
    private FlexTextLabel   gwField;
    private FlexTextLabel   contLabel;

    /**
     * IPv6 row labels; they start hidden and are shown only when the context has a non-blank IPv6
     * address.
     */
    private FlexTextLabel   ipv6Label;
    private FlexTextLabel   ipv6Field;
    private FlexTextLabel dhcpLabel;
    private FlexTextLabel dhcpField;

    // Labels for the Failed panel
    private FlexTextLabel   ipFailedLbl;
    private FlexTextLabel   possibleCauseLbl;
    private FlexTextLabel   possibleCause;
    private FlexTextLabel   solutionsLbl;
    private FlexTextLabel   solutions;

    /**
     * Recomputed on each activated() call, never carried over; it selects the card, the step title
     * and the finish button text.
     */
    private boolean         isSuccess;    // successful configuration
    /**
     * The CardLayout installed in init(); activated() calls show() on it with the same keys that
     * init() used in add(), so those keys must stay in step.
     */
    private CardLayout      layout;

    // Success/failed card switch
    private static final String SUCCESS = "Success";
    private static final String FAILED  = "Failed";

    /**
     * Both panels are built here through init(), so every label field is non-null before the
     * wizard can call activated().
     */
    public EPWIPCompleteStep(EZStartContext context) {
        super(context.getWizard(), IPCLP_stepTitle);
        this.context = context;
        init();
    }

    private void init() {
        setStepTitle(IPCLP_stepTitle);
        // The step's name is the highlighted HTML form from getFormattedStepName(true).
        setName(getFormattedStepName(true));

        JPanel      p1 = getSuccessPanel();
        JPanel      p2 = getFailedPanel();

        // CardLayout shows the first card added, so the success panel is visible until activated()
        // picks a card.
        layout  = new CardLayout();

        setLayout(layout);
        add(p1, SUCCESS);
        add(p2, FAILED);

    }

    /**
     * Builds a single-column stack: a bold failure line, a bold cause heading with its text, and a
     * bold solutions heading with its text. Glue rows separate the groups.
     */
    private JPanel getFailedPanel() {
        JPanel      p = new JPanel();

        // Assemble all the labels for the 'Failed' message panel.
        //
        ipFailedLbl         = new FlexTextLabel(IPCLP_failMsg, SwingConstants.LEFT);
        // One bold font is derived from the first label and reused for both headings, so all three
        // headings share the same face and size.
        Font        font    = ipFailedLbl.getFont().deriveFont(Font.BOLD);
        ipFailedLbl.setFont(font);

        possibleCauseLbl    = new FlexTextLabel(IPCLP_failMsg_possibleCauseLbl, SwingConstants.LEFT);
        possibleCauseLbl.setFont(font);
        possibleCause       = new FlexTextLabel(IPCLP_failMsg_possibleCause, SwingConstants.LEFT);
        solutionsLbl        = new FlexTextLabel(IPCLP_failMsg_solutionsLbl, SwingConstants.LEFT);
        solutionsLbl.setFont(font);
        solutions           = new FlexTextLabel(IPCLP_failMsg_solutions, SwingConstants.LEFT);


        p.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill      = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the row after every add, so each component sits on its own row in add
        // order.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx   = 1.0;
        gc.weighty   = 0.0;
        gc.anchor    = GridBagConstraints.WEST;
        p.add(ipFailedLbl, gc);

        // Glue rows with a nonzero weighty absorb spare height, while text rows at 0.0 keep their
        // natural height.
        gc.weighty   = 0.1;
        gc.fill      = GridBagConstraints.BOTH;
        p.add(Box.createVerticalGlue(), gc);

        gc.weighty   = 0.0;
        gc.fill      = GridBagConstraints.HORIZONTAL;
        p.add(possibleCauseLbl, gc);
        p.add(possibleCause, gc);

        gc.weighty   = 0.1;
        gc.fill      = GridBagConstraints.BOTH;
        p.add(Box.createVerticalGlue(), gc);

        gc.weighty   = 0.0;
        gc.fill      = GridBagConstraints.HORIZONTAL;
        p.add(solutionsLbl, gc);
        p.add(solutions, gc);

        // The weights 0.1, 0.1 and 0.8 give eight tenths of any spare height to the bottom glue,
        // which keeps the text near the top of the panel.
        gc.weighty   = 0.8;
        gc.fill      = GridBagConstraints.BOTH;
        p.add(Box.createVerticalGlue(), gc);


        return p;
    }

    /**
     * Builds the status message, a fixed cable message and the settings table. The value labels
     * start empty and are filled only in activated().
     */
    private JPanel getSuccessPanel() {
        JPanel      p = new JPanel();

        // Setup labels.
        //
        msgLabel    = new  FlexTextLabel(IPCLP_stepMsg, SwingConstants.LEFT);
        wwnLabel    = new  FlexTextLabel(SWCFG_wwn, SwingConstants.LEFT);
        wwnField    = new  FlexTextLabel("");
        ipLabel     = new  FlexTextLabel(SWCFG_ipAddr, SwingConstants.LEFT);
        ipField     = new  FlexTextLabel("");
        snLabel     = new  FlexTextLabel(SWCFG_subnet, SwingConstants.LEFT);
        snField     = new  FlexTextLabel("");
        gwLabel     = new  FlexTextLabel(SWCFG_gateway, SwingConstants.LEFT);
        gwField     = new  FlexTextLabel("");

        ipv6Label   = new FlexTextLabel(SWCFG_ipv6Addr, SwingConstants.LEFT);
        ipv6Field   = new FlexTextLabel("");
        // The IPv6 row is added to the table but stays invisible until activated() finds an IPv6
        // address.
        ipv6Label.setVisible(false);
        ipv6Field.setVisible(false);

        dhcpLabel   = new FlexTextLabel(SWDISCRES_DHCP, SwingConstants.LEFT);
        dhcpField   = new FlexTextLabel("");

        contLabel   = new FlexTextLabel(IPCLP_contSetupSwMsg, SwingConstants.LEFT);

        msgLabel.setFont(EZSwitchSetup.INTRO_TEXT_FONT);

        p.setBorder(EZStartWizardDlg.getDefaultBorder());

        p.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.weightx   = 1.0;
        gc.weighty   = 0.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor    = GridBagConstraints.NORTH;
        p.add(msgLabel, gc);


        // This label is not kept in a field, so its text cannot be changed after construction.
        FlexTextLabel label     = new  FlexTextLabel(IPCLP_serialCableMessage, SwingConstants.LEFT);
        p.add(label, gc);

        // the panel containing the switch setting labels
        JPanel      mainPanel = createMainPanel();

        // The settings table gets weighty 1.0 and 20 pixels above and 15 below, so it takes a
        // share of any extra height.
        gc.weighty = 1.0;
        gc.insets  = new Insets(20,0,15,0);
        p.add(mainPanel, gc);

        // Insets are reset so the trailing glue has no margin. weighty is set to 0.0 and then back
        // to 1.0, so the glue and the table split spare height equally.
        gc.insets   = new Insets(0,0,0,0);
        gc.weighty  = 0.0;

        gc.weightx  = 1.0;
        gc.weighty  = 1.0;

        p.add(Box.createVerticalGlue(), gc);

        return p;
    }


    @Override
    public String getHelpId() {
        return "ConfirmIPAddr";
    }

    /**
     * Two-column grid. lgc (gridwidth 1, weightx 0) places a caption; tgc (REMAINDER, weightx 1.0)
     * places its value and ends the row. Each caption/value pair therefore forms one row, and the
     * add order is the row order.
     */
    private JPanel createMainPanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());

        mainPanel.setBackground(Color.WHITE);

        GridBagConstraints lgc = new GridBagConstraints();
        lgc.fill = GridBagConstraints.HORIZONTAL;
        lgc.gridwidth  = 1;
        lgc.insets     = new Insets(5, 5, 5, 20);
        lgc.weightx    = 0;
        lgc.weighty    = 0.0;
        lgc.anchor     = GridBagConstraints.WEST;

        GridBagConstraints tgc = new GridBagConstraints();
        tgc.fill       = GridBagConstraints.HORIZONTAL;
        tgc.gridwidth  = GridBagConstraints.REMAINDER;
        tgc.insets     = new Insets(5, 5, 5, 5);
        tgc.weightx    = 1.0;

        mainPanel.add(wwnLabel, lgc);
        mainPanel.add(wwnField, tgc);

        mainPanel.add(ipLabel, lgc);
        mainPanel.add(ipField, tgc);

        mainPanel.add(snLabel, lgc);
        mainPanel.add(snField, tgc);

        mainPanel.add(gwLabel, lgc);
        mainPanel.add(gwField, tgc);

        // The IPv6 row always occupies its grid slot; only its visibility changes in activated().
        mainPanel.add(ipv6Label, lgc);
        mainPanel.add(ipv6Field, tgc);
        
        mainPanel.add(dhcpLabel, lgc);
        mainPanel.add(dhcpField, tgc);

        return mainPanel;
    }

    /**
     * Runs each time the step is entered. It decides success, sets the message, title and finish
     * button, fills the table, and shows one card. Exceptions are caught here and never reach the
     * caller.
     */
    public void activated() {
        try {

            setPreviousButtonEnabled(true);

            // DHCP path: the outcome was recorded in the context by an earlier step and is only
            // read here.
            if (context.isDHCPConnection()) {
                
                // Access the context for this, only updated if user had entered
                // the IP panel information.
                isSuccess   = context.isIPCfgSuccess();

                // If the IP address was modified, flip the 'no change' label
                // with the modified label for the message.
                if (context.isIPChanged()) {
                    // When the IP changed, the message depends on getDHCP(): false gives
                    // IPCLP_stepMsg_UDP and true gives IPCLP_stepMsg_UDP_AUTO.
                    msgLabel.setText(!context.getDHCP() ? IPCLP_stepMsg_UDP : IPCLP_stepMsg_UDP_AUTO);
                } else {
                    msgLabel.setText(IPCLP_stepMsg_UDP_NoChange);
                }

            } else {

                // Serial scenario is straightforward. The IP status should
                // only come from a serial-connected switch.  We will receive
                // all of the information we need from the switch itself
                //
                context.updateFromSerialSwitch();
                // Serial path: the context is refreshed from the switch first, so the getters used
                // below return the switch's own values; success is then set unconditionally.
                msgLabel.setText(IPCLP_stepMsg);
                isSuccess   = true;

            }

            EZStartWizardDlg    wiz = context.getWizard();
            if (isSuccess) {

                setStepTitle(IPCLP_stepTitle);

                // Alternate 'finished' buttons
                wiz.setFinishText(ResManager.getString("btn.Continue.label"));
                // The finish button is relabeled from the resource keys btn.Continue.label and
                // btn.Continue.mnemonic.
                wiz.setFinishMnemonic(ResManager.getChar("btn.Continue.mnemonic"));

                layout.show(this, SUCCESS);

                // Access the current settings for this switch
                String swWwn        = context.getSwitchWWN();
                String swIPAddr     = context.getSwitchIPAddr();
                // A null subnet becomes an empty string; otherwise every ": " is removed. For
                // example, "a: b: c" becomes "abc".
                String swSubnet     = context.getSwitchSubnet() != null ? context.getSwitchSubnet().replace(": ", "") : "";
                Debug.print("swSubnet = > " + swSubnet);
                String swGateway    = context.getSwitchGateway();
                String ipv6Addr        = context.getIPV6AddressString();
                boolean dhcp        = context.getDHCP();

                // A non-blank IPv6 address is shown as address/prefix. For example, "fe80::1" with
                // prefix length 64 gives "fe80::1/64". The IPv4 rows are then relabeled with their
                // IPv4-specific captions.
                if ((ipv6Addr != null) && (ipv6Addr.trim().length() > 0)) {

                    StringBuffer ipv6Buff = new StringBuffer();
                    ipv6Buff.append(ipv6Addr).append("/");
                    ipv6Buff.append(context.getIPV6PrefixLength());

                    ipv6Label.setVisible(true);
                    ipv6Field.setVisible(true);

                    ipv6Field.setText(ipv6Buff.toString());
                    ipLabel.setText(SWCFG_ipv4Addr);
                    snLabel.setText(SWCFG_ipv4subnet);
                    gwLabel.setText(SWCFG_ipv4gateway);
                } else {
                    ipv6Label.setVisible(false);
                    ipv6Field.setVisible(false);
                }

                wwnField.setText(swWwn);
                ipField.setText(swIPAddr);
                snField.setText(swSubnet);
                gwField.setText(swGateway);
                
                if (dhcp) {
                    // The DHCP row shows the ON or OFF resource text according to getDHCP().
                    dhcpField.setText(SWDISCRES_DHCP_ON);
                } else {
                    dhcpField.setText(SWDISCRES_DHCP_OFF);
                }

            } else {

                // Failure uses the failed title and the failure finish label and mnemonic, then
                // switches to the FAILED card.
                setStepTitle(IPCLP_stepTitle_failed);
                wiz.setFinishText(IPCLP_fail_Finish_label);
                wiz.setFinishMnemonic(IPCLP_fail_Finish_mnemonic);

                // Switch into the Fail Msg panel
                layout.show(this, FAILED);
            }
        } catch (EPWException e) {
            Debug.printTrace(e);
            // An EPWException's message is shown to the user in a dialog titled from
            // RESKEY_WIN_ERROR_TITLE.
            FlexOptionPane.showMessageDlg(this, e.getMessage(), ResManager.getString(RESKEY_WIN_ERROR_TITLE),
                    0);
        } catch (Exception e) {
            // Any other exception is only traced, so the step keeps whichever card and texts it
            // already had.
            Debug.printTrace(e);
        }

        // Put all components in their respective positions, turn the
        // visible ones 'visible', etc.
        revalidate();

        // revalidate() is needed so rows whose visibility changed are laid out again before the
        // repaint.
        repaint();
    }

   
    /**
     * No checks are made, so this step never blocks moving forward.
     */
    public void preNextStep() throws ValidationError {
    }
    
    /**
     * Returns an HTML fragment for the step list: three &nbsp indents, then the step name in bold
     * blue when current or black otherwise, then two line breaks.
     */
    public String getFormattedStepName(boolean isCurrentStep) {        
        StringBuffer string = new StringBuffer();
        string.append("&nbsp&nbsp&nbsp");
        
        if (isCurrentStep) {
            string.append("<b><font color=blue>");
            string.append(IPCLP_stepName);
            string.append("</b>");
        } else {
            string.append("<font color=black>");
            string.append(IPCLP_stepName);
        }
        
        string.append("</font>");
        string.append("<br>");
        string.append("<br>");
        
        return string.toString();
        
    }    
}
