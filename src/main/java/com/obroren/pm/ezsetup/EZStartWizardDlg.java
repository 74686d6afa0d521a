/*
 * Swing dialog that runs the switch setup wizard on top of a generic wizard dialog, working
 * directly on its step list, buttons and current step index. setContext builds the step objects
 * and installs the DHCP sequence; adjustSteps later swaps between that sequence and a manual one
 * when the context's connection type changes. Optional password, change-password and IP setup
 * steps are inserted and removed on demand, with boolean flags recording which are present.
 * actionPerformed intercepts Finish on the configuration step to either close or loop back to
 * discovery, depending on flags set beforehand, and turns fatal errors from steps into dialogs.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.WizardStep;
import com.obroren.ezsetup.util.EulaEnforcement;
import com.obroren.ezsetup.util.FirmwareObj;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexOptionPane;
import com.obroren.wtcommon.gui.I18nWizardDlg;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The switch setup wizard GUI
 *
 *
 */
public class EZStartWizardDlg extends I18nWizardDlg implements EZSetupConstants {
    
    public static final String PRODUCT_NAME = "EZSwitchSetup";
    public static final String EULA_TITLE = "License Agreement";
    public final static EmptyBorder BORDER;
    public boolean showEula = false;
    
    static {
        // Set once at class load, before any dialog is built, so the finish button label and
        // mnemonic come from the localized resources.
        BORDER = new EmptyBorder(12, 12, 12, 12);
        S_FINISH = ResManager.getString("btn.Finish.label");
        C_FINISH = ResManager.getChar("btn.Finish.mnemonic");
    }
    
    public static Border getDefaultBorder() {
        return BORDER;
    }
    
    // members
    private EZStartContext context;
    private EZStartOnlineHelp onlineHelp;
    
    private EZWIntroStep swIntroStep;
    private EPWSwitchConnectStep swConnectStep;
    private EPWSwitchDiscoverStep swDiscoverStep;
    private EPWIPCfgStep swIPCfgStep;
    private EPWIPCompleteStep swIPComplStep;
    private EPWContCfgStep swContCfgStep;
    private EPWDiscoveryStep swNewDiscoveryStep;
    private EPWChangePwdStep swChangePwdStep;
    private EPWEnterPwdStep loginStep;
    
    private boolean removedSteps;
    private boolean passwordStepAdded;
    private boolean changePwdStepAdded;
    private boolean ipSetupStepAdded;
    private boolean loopbackRequested;
    private boolean exitRequested;
    
    public EZStartWizardDlg(Frame parent, EZStartContext context) {
        // A null parent is replaced by a new Frame so the base dialog always gets an owner.
        super(parent == null ? new Frame() : parent, PRODUCT_NAME);
        hasHelpBtn = true;
        hasAboutBtn = true;
        hasPrintBtn = false;
        setUseRoadMap(true);
        setRoadMapType(0);
        setContext(context);
        context.setWizard(this);
        
        // The help helper is attached to the inherited help button; a press asks the current step
        // for its topic.
        onlineHelp = new EZStartOnlineHelp(this);
        onlineHelp.enableHelpOnButton(m_btnHelp);
        
        // Closing the window exits straight away, without the confirmation that onCancel asks for.
        addWindowListener(new WindowAdapter() {
            
            public void windowClosing(WindowEvent we) {
                exitWizard();
            }
            
        });
        
    }
    
    public void setContext(EZStartContext context) {
        this.context = context;
        context.setWizard(this);
        // Clearing the list and setting removedSteps marks the steps as the DHCP layout, which is
        // the state adjustSteps checks before rearranging.
        m_steps.clear();
        removedSteps = true;
        passwordStepAdded = false;
        
        swIntroStep = new EZWIntroStep(context);
        swConnectStep = new EPWSwitchConnectStep(context);
        swIPCfgStep = new EPWIPCfgStep(context);
        swIPComplStep = new EPWIPCompleteStep(context);
        swDiscoverStep = new EPWSwitchDiscoverStep(context);
        swNewDiscoveryStep = new EPWDiscoveryStep(context);
        swContCfgStep = new EPWContCfgStep(context);
        
        // Add order is navigation order: intro, connect, discovery, IP complete, configuration.
        addStep(swIntroStep);
        addStep(swConnectStep);
        addStep(swNewDiscoveryStep);
        addStep(swIPComplStep);
        addStep(swContCfgStep);
    }
    
    public void actionPerformed(ActionEvent ae) {
        try {
            // Finish counts only when pressed on the configuration step.
            boolean clickedFinish = getCurrentStep() instanceof EPWContCfgStep && ae.getSource() == m_btnFinish;
            if (getCurrentStep() instanceof EPWSwitchConnectStep || clickedFinish)
                showEula = true;
            
            // exitRequested wins over loopbackRequested when both are set.
            if (clickedFinish && exitRequested) {
                Debug.print("EZStart", "Finishing Wizard");
                exitWizard();
            } else if (clickedFinish && loopbackRequested) {
                // Looping back: buttons are reset and the context's secure SAN manager is
                // invalidated before jumping to discovery, instead of closing.
                updateButtonsOnFinalStep();
                context.invalidateSecureSANManager();
                gotoDiscoveryStep();
            } else if (showEula) {
                super.actionPerformed(ae);
            } else {
                super.actionPerformed(ae);
            }
        } catch (FatalError e) {
            // FatalError thrown while a step handles navigation is shown to the user here rather
            // than propagating out of the event handler.
            handleFatalError(e);
        }
    }
    
    public int showEULADialog() {
        FirmwareObj firmwareObj = new FirmwareObj();
        EulaEnforcement eulaPanel = new EulaEnforcement(firmwareObj);
        // The pane is given an empty options array and its return value is ignored; the answer is
        // read from firmwareObj afterwards.
        JOptionPane.showOptionDialog(this,
                (Object) eulaPanel,
                EULA_TITLE,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new Object[] {},
                null);
        return firmwareObj.getState();
    }
    
    public void handleFatalError(FatalError err) {
        // A null error is ignored, and a type other than the three handled falls through without a
        // dialog.
        if (err == null)
            return;
        
        switch (err.getType()) {
            case FatalError.FORCE_EXIT :
                FlexOptionPane.showMessageDlg(this, err.getMessage(), err.getTitle(), JOptionPane.ERROR_MESSAGE);
                exitWizard();
                break;
            case FatalError.CONFIRM_EXIT :
                int type = FlexOptionPane.showConfirmDlg(this, err.getMessage(), err.getTitle(), JOptionPane.ERROR_MESSAGE);
                // Only a NO answer exits; any other result keeps the wizard open.
                if (JOptionPane.NO_OPTION == type)
                    exitWizard();
                break;
            case FatalError.RETRY :
                // RETRY only informs, leaving the user on the current step to try again.
                FlexOptionPane.showMessageDlg(this, err.getMessage(), err.getTitle(), JOptionPane.ERROR_MESSAGE);
                break;
        }
    }
    
    public void exitWizard() {
        System.err.println("Exit Wizard");
        Debug.print("EZStart", "Exit Wizard");
        // Cleanup runs before the dialog is hidden and disposed; containerCloser, when set, runs
        // last.
        cleanup();
        setVisible(false);
        dispose();
        if (containerCloser != null)
            containerCloser.run();
    }
    
    protected void onCancel() {
        Debug.print("EZStart", "Cancel");
        // Only an OK confirmation reaches the inherited cancel handling.
        if (JOptionPane.OK_OPTION == FlexOptionPane.showConfirmDialog(this,
                EP_confirmCloseMsg,
                EP_confirmTitle,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE))
            super.onCancel();
    }
    
    protected void updateButtons() {
        // The base update runs first so the adjustments below override it.
        super.updateButtons();
        if (m_steps.size() > 1) {
            // With more than one step, Prev is hidden on the first step only.
            m_btnPrev.setVisible(m_currStep != 0);
        }
        
        WizardStep step = getCurrentStep();
        if (step instanceof EPWIPCompleteStep)
            m_btnCancel.setEnabled(true);
        
        
        if (step instanceof EPWContCfgStep)
            m_btnPrev.setVisible(false);
        
        // After a failed IP setup, Help and Next are disabled, leaving Cancel, enabled just above,
        // as the way out.
        if (step instanceof EPWIPCompleteStep && !context.isIPCfgSuccess()) {
            m_btnHelp.setEnabled(false);
            m_btnNext.setEnabled(false);
        } else
            m_btnHelp.setEnabled(true);
        
        m_btnHelp.setVisible(true);
    }
    
    protected void layoutButtons() {
        // On the configuration step the base button layout is skipped entirely.
        if (!(getCurrentStep() instanceof EPWContCfgStep)) {
            super.layoutButtons();
        }
    }
    
    public void setNextButtonEnable(boolean enable) {
        m_btnNext.setEnabled(enable);
    }
    
    public void runNext() {
        // Simulating a click sends the step through actionPerformed exactly as a user press would.
        m_btnNext.doClick();
    }
    
    public void onAbout() {
        EPWAboutDlg dlg = new EPWAboutDlg(this, context);
        dlg.setVisible(true);
    }
    
    /**
     * Return the result of the last step, return null if there is
     * no task to run for that step
     *
     */
    public Object getTaskResult() {
        if (proc != null)
            return proc.get();
        else
            return null;
    }
    
    /**
     * Dynamically change wizard steps
     */
    public void adjustSteps() {
        // removedSteps true means the DHCP layout is in place; each branch rebuilds only when the
        // layout differs, so repeated calls with the same connection type change nothing.
        if (context.isDHCPConnection()) {
            if (!removedSteps) {
                // Switching to DHCP: the manual steps and any optional steps are removed, then the
                // chained inserts rebuild connect, discovery, IP complete, configuration.
                removeStep(swDiscoverStep);
                removeStep(swIPCfgStep);
                removeStep(swIPComplStep);
                removeStep(swContCfgStep);
                if (passwordStepAdded)
                    removeStep(loginStep);
                if (changePwdStepAdded)
                    removeStep(swChangePwdStep);
                
                insertStep(swNewDiscoveryStep, swConnectStep);
                insertStep(swIPComplStep, swNewDiscoveryStep);
                insertStep(swContCfgStep, swIPComplStep);
                
                // All optional-step flags are cleared because those steps were just removed; later
                // add calls insert them afresh.
                removedSteps = true;
                passwordStepAdded = false;
                changePwdStepAdded = false;
                ipSetupStepAdded = false;
            }
        } else {
            // Switching to manual: the IP setup step is removed only if the flag shows it in the
            // list, then the chained inserts rebuild connect, discover, IP setup, IP complete,
            // configuration.
            if (removedSteps) {
                removeStep(swNewDiscoveryStep);
                removeStep(swIPComplStep);
                removeStep(swContCfgStep);
                if (passwordStepAdded)
                    removeStep(loginStep);
                if (changePwdStepAdded)
                    removeStep(swChangePwdStep);
                if (ipSetupStepAdded)
                    removeStep(swIPCfgStep);
                
                insertStep(swDiscoverStep, swConnectStep);
                insertStep(swIPCfgStep, swDiscoverStep);
                insertStep(swIPComplStep, swIPCfgStep);
                insertStep(swContCfgStep, swIPComplStep);
                removedSteps = false;
                passwordStepAdded = false;
                changePwdStepAdded = false;
                ipSetupStepAdded = false;
            }
        }
    }
    
    public void addEnterPasswordStep(WizardStep prevStep) {
        // The step is created once and reused; the flag stops a second insert if this is called
        // again.
        if (loginStep == null)
            loginStep = new EPWEnterPwdStep(context);
        if (!passwordStepAdded)
            insertStep(loginStep, prevStep);
        passwordStepAdded = true;
    }
    
    public void removeEnterPasswordStep() {
        // Removes only when the flag shows the step was inserted, so calling this twice is
        // harmless.
        if (passwordStepAdded && loginStep != null)
            removeStep(loginStep);
        passwordStepAdded = false;
    }
    
    public void addChangePasswordStep(WizardStep prevStep) {
        // Same lazy creation and single insert as the password step.
        if (swChangePwdStep == null)
            swChangePwdStep = new EPWChangePwdStep(context);
        if (!changePwdStepAdded)
            insertStep(swChangePwdStep, prevStep);
        changePwdStepAdded = true;
    }
    
    public void removeChangePasswordStep() {
        if (changePwdStepAdded && swChangePwdStep != null)
            removeStep(swChangePwdStep);
        changePwdStepAdded = false;
    }
    
    public void addSetIPStep(WizardStep prevStep) {
        // Same pattern, reusing the IP setup step built in setContext.
        if (swIPCfgStep == null)
            swIPCfgStep = new EPWIPCfgStep(context);
        if (!ipSetupStepAdded)
            insertStep(swIPCfgStep, prevStep);
        ipSetupStepAdded = true;
    }
    
    public void removeSetIPStep() {
        if (ipSetupStepAdded && swIPCfgStep != null)
            removeStep(swIPCfgStep);
        ipSetupStepAdded = false;
    }
    
    /**
     * Goto the step that is connecting to a switch manually
     *
     */
    public void gotoConnectionStep() {
        // The index is looked up by step name, so step names must be distinct in the list.
        gotoStep(getStepNum(swConnectStep.getName()));
    }
    
    /**
     * Go directly to the switch discovery step
     */
    public void gotoDiscoveryStep() {
        // The discovery step is told to discover before the jump, so arriving here searches for a
        // switch.
        swNewDiscoveryStep.setDiscoverSwitch(true);
        gotoStep(getStepNum(swNewDiscoveryStep.getName()));
    }
    
    /**
     * Request loopback
     *
     */
    public void setLoopbackRequested(boolean requested) {
        this.loopbackRequested = requested;
    }
    
    /**
     * Request exit
     *
     */
    public void setExitRequested(boolean requested) {
        this.exitRequested = requested;
    }
    
    /**
     * Get the text of the finish button
     */
    public String getFinishText() {
        return m_btnFinish.getText();
    }
    
    /**
     * Change the finish button text
     */
    public void setFinishText(String txt) {
        m_btnFinish.setText(txt);
    }
    
    public int getFinishMnemonic() {
        return m_btnFinish.getMnemonic();
    }
    
    public void setFinishMnemonic(char c) {
        m_btnFinish.setMnemonic(c);
    }
    
    public void updateButtonsOnFinalStep() {
        WizardStep step = getCurrentStep();
        // On a final step Cancel and Prev are taken away; otherwise the full button update runs
        // and then Cancel and Prev are forced back on, overriding its first-step Prev rule.
        if (step.isFinalStep()) {
            m_btnCancel.setEnabled(false);
            m_btnPrev.setVisible(false);
        } else {
            updateButtons();
            m_btnCancel.setEnabled(true);
            m_btnPrev.setVisible(true);
        }
    }
    
    private void finishWizard() {
        // Exits only when the user confirms with OK.
        if (JOptionPane.OK_OPTION == FlexOptionPane.showConfirmDialog(this,
                CONCFG_confirmFinishMsg,
                EP_confirmTitle,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE)) {
            exitWizard();
        }
    }
    
    public static void main(String[] args) {
        JFrame f = new JFrame("EZSwitchSetup");
        EZStartContext context = new EZStartContext();
        EZStartWizardDlg ezstart = new EZStartWizardDlg(f, context);
        // Standalone run with a fresh context: the wizard's main panel is placed in the frame
        // instead of showing the dialog itself.
        JPanel mainP = ezstart.getMain();
        f.getContentPane().add(mainP);
        f.setSize(600, 700);
        f.setVisible(true);
    }
    
}
