/*
 * Finds the switch over a serial connection, logs in, and decides which password step follows.
 * activated() disables Next, shows the search view and starts AutoRunNext. That worker waits for
 * the wizard's task result and calls runNext() when the result is null. preNextStep() runs
 * startDiscover(), then loginSwitch(), then the EULA prompt. A failure in either of the first two
 * shows the rediscover message, re-enables Next and throws ValidationError. switchFound records a
 * completed pass so that coming back to the step does not restart discovery, and prePrevStep()
 * clears it.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.common.gui.wizard.WizardDlg;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexTextLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 *
 * This step discovers a switch connected to the management station.
 *
 */
public class EPWSwitchDiscoverStep extends AbstractWizardStep implements EZSetupConstants {

    private EZStartContext   context;
    private FlexTextLabel       msgLabel;
    private FlexTextLabel       rediscoverLabel;

    private JProgressBar        searchBar;
    /**
     * Set to true only at the end of preNextStep() and cleared by prePrevStep(). It selects the
     * branch in activated() and the help id.
     */
    private boolean             switchFound;
    
    public EPWSwitchDiscoverStep(EZStartContext context) {
        super(context.getWizard(), SWDISC_stepTitle);

        this.context = context;
        this.switchFound = false;
        init();
    }


    /**
     * Builds the layout of this step.
     */
    private void init() {
        
        msgLabel = new FlexTextLabel(SWDISC_stepMsg, SwingConstants.LEFT);
        msgLabel.setFont(EZSwitchSetup.INTRO_TEXT_FONT);
        
        this.setName(getFormattedStepName(true));
        
        // Set the step title.
        this.setStepTitle(SWDISC_stepTitle);

        this.setBorder(EZStartWizardDlg.getDefaultBorder());

        this.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.fill       = GridBagConstraints.HORIZONTAL;
        gc.weightx    = 1.0;
        gc.weighty    = 0.0;
        // The 15-pixel bottom inset separates the message from the search panel.
        gc.insets     = new Insets(0,0,15,0);
        gc.gridwidth  = GridBagConstraints.REMAINDER;
        this.add(msgLabel, gc);

        JPanel btnPanel = createMainPanel();
        gc.weighty = 1.0;
        gc.fill    = GridBagConstraints.BOTH;
        this.add(btnPanel, gc);
        
        // The search panel and this glue both have weighty 1.0, so they split spare height
        // equally.
        this.add(Box.createVerticalGlue(), gc);
    }

    /**
     * The progress bar spans every column but the last (RELATIVE), and horizontal glue ends that
     * row. The rediscover label sits on its own row and is hidden until showNotFound().
     */
    private JPanel createMainPanel() {
        JPanel      mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        rediscoverLabel   = new FlexTextLabel(SWDISC_reDiscoverSwMsg, SwingConstants.LEFT);
  
        searchBar = new JProgressBar();    
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill        = GridBagConstraints.HORIZONTAL;
        gc.gridwidth   = GridBagConstraints.RELATIVE;
        gc.insets      = new Insets(5, 0, 4, 0);
        gc.weightx     = 1.0;
        gc.weighty     = 0.0;      
        mainPanel.add(searchBar, gc);
        
        gc.gridwidth   = GridBagConstraints.REMAINDER;
        mainPanel.add(Box.createHorizontalGlue(), gc);
        mainPanel.add(rediscoverLabel, gc);


        gc.gridwidth  = GridBagConstraints.REMAINDER;
        gc.weightx    = 1.0;
        gc.weighty    = 1.0;
        gc.fill        = GridBagConstraints.BOTH;
        mainPanel.add(Box.createVerticalGlue(), gc);

        return mainPanel;
    }

    public void activated() {
        // Next stays disabled until discovery fails or the worker triggers it, which stops the
        // user from starting a second discovery by hand.
        if (!this.switchFound) {
            // Disable the next button
            context.getWizard().setNextButtonEnable(false);
            msgLabel.setText(SWDISC_stepMsg);
            showDiscover();

            AutoRunNext run = new AutoRunNext();
            run.start();
        } else {
            // A switch was already found, so no new discovery is started; only a different message
            // is shown.
            this.searchBar.setVisible(false);
            this.rediscoverLabel.setVisible(false);
            msgLabel.setText(SWDISC_prevstepMsg);
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Relay back the help id matching the discovery result.
     *
     * @return help id
     */
    @Override
    public String getHelpId() {
        String ok   = "DiscoverSwitch";
        String fail = "DiscoverSwitch_NotFound";
        
        // The help id follows the discovery state, so help shown after a failure uses the
        // not-found topic.
        return this.switchFound ? ok : fail;
    }


    /**
     * Discovers the switch and logs in. Validation can prevent the user from
     * going forward.
     */
    public void preNextStep() throws ValidationError {
        Debug.print("EZSetup", " startDiscover called");
        // Discovery must succeed before login; each throws ValidationError on failure, so the EULA
        // prompt and the switchFound update are skipped.
        startDiscover();
        Debug.print("EZSetup", " preNextStep called");
        loginSwitch();
        
        // Any answer other than YES_OPTION makes the wizard exit.
        if (context.getWizard().showEULADialog() != JOptionPane.YES_OPTION) {
            context.getWizard().exitWizard();
        }
            
        this.switchFound = true;
    }
    
    public void prePrevStep() throws ValidationError{
        this.switchFound = false;
    }

    /**
     * Closes any open serial connection first so that establishSerialSwitchConn() starts from a
     * closed state. A false result or any exception shows the not-found view and throws a
     * ValidationError with null arguments.
     */
    private void startDiscover() throws ValidationError {
        // Disable the next button
        context.getWizard().setNextButtonEnable(false);

        context.closeSerialSwitchConn();
        showDiscover();
        
        // The bar runs in indeterminate mode because no progress values are reported during the
        // connection attempt.
        searchBar.setIndeterminate(true);
        try {
            
            if (!this.context.establishSerialSwitchConn()) {
                Debug.print("EZSetup", "Cannot establish serial connection to switch");
                showNotFound();
                throw new ValidationError(null, null, null);
            }
        } catch (ValidationError e) {
            // The ValidationError thrown above is rethrown unchanged, so the generic handler below
            // does not call showNotFound() a second time.
            Debug.printTrace(e);
                throw e;
        } catch (Exception e) {
            Debug.printTrace(e);
            showNotFound();
            throw new ValidationError(null, null, null);
        }

    }
    
    /**
     * Chooses the next password step. DHCP: the change step is removed, loginPwd is set, then the
     * change step is added if checkForDefaultPassword() is true, otherwise the enter step. Serial:
     * the enter step is removed, then the change step is added if defaultLoginSerialSwitch() is
     * true, otherwise the enter step.
     */
    private void loginSwitch() throws ValidationError {
        try {
            EZStartWizardDlg dlg = context.getWizard();
            Debug.print("EZSetup", " EPWSwitchDiscoverStep.java called");
            if (context.isDHCPConnection()) {
                dlg.removeChangePasswordStep();
                context.getSwitchInfo().loginPwd = "password";
                if (context.checkForDefaultPassword()) {
                    //we are logged in.
                    context.getSwitchInfo().loginPwd = "password";
                    dlg.addChangePasswordStep(this);
                } else {
                    dlg.addEnterPasswordStep(this);
                }
            } else if (context.defaultLoginSerialSwitch()) {
                dlg.removeEnterPasswordStep();
                dlg.addChangePasswordStep(this);
            } else {
                dlg.removeEnterPasswordStep();
                dlg.addEnterPasswordStep(this);
            }
        
        } catch (EPWException e) {
            // Both failure handlers show the not-found view and throw a ValidationError carrying
            // the exception message and this step.
            Debug.printTrace(e);
            
            showNotFound();
            
            throw new ValidationError(e.getMessage(), this, null);
            
        } catch (Exception e) {
            Debug.printTrace(e);
            showNotFound();
            throw new ValidationError(e.getMessage(), this, null);
        }      
    }
    
    /**
     * Resets the bar to 0, shows the bar and message, and hides the rediscover text; the Next
     * button is left as it is.
     */
    private void showDiscover() {
        searchBar.setValue(0);
        searchBar.setVisible(true);
        msgLabel.setVisible(true);
        rediscoverLabel.setVisible(false);

        revalidate();
        repaint();
    }
    
    private void showNotFound() {
        // Next is re-enabled so the user can press it to run discovery and login again.
        context.getWizard().setNextButtonEnable(true);
        msgLabel.setVisible(false);
        searchBar.setValue(0);
        searchBar.setVisible(false);
        rediscoverLabel.setVisible(true);
        
        revalidate();
        repaint();        
    }
    
    /**
     * This is sort of a hack to automatically wait for the result of discover switch
     *
     */
    class AutoRunNext extends WizardDlg.SwingWorker {

        public AutoRunNext() {

        }

        public Object construct() {

            try {
                Debug.print("EZSetup", "Before join pre step task");
                return context.getWizard().getTaskResult();
            } catch (Exception e) {
                Debug.printTrace(e);
                return e;
            } finally {
                Debug.print("EZSetup", "After join pre step task");
            }

        }

        public void finished() {

            if (getValue() == null) {
                Debug.print("EZSetup", "Automatically click Next button to run discovering switch");
                context.getWizard().runNext();
            }
        }
    }
    
    public String getFormattedStepName(boolean isCurrentStep) {

        StringBuffer string = new StringBuffer();
        string.append("&nbsp&nbsp&nbsp");

        if (isCurrentStep) {
            string.append("<b><font color=blue>");
            string.append(SWDISC_stepName);
            string.append("</b>");
        } else {
            string.append("<font color=black>");
            string.append(SWDISC_stepName);
        }

        // Both branches end with the same closing tags and two line breaks after the step name.
        string.append("</font></b>");
        string.append("<br>");
        string.append("<br>");

        return string.toString();
    }

    public static void main(String[] args) {

    }
}
