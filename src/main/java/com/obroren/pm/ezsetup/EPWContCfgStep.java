/*
 * Last wizard step, offering two radio choices: set up another switch or leave the setup. The
 * selected button sets the wizard's loop-back and exit flags and toggles whether this step counts
 * as final. activated resets to the set-up-another choice each time and shows that choice only for
 * DHCP connections. validateInput carries the actions. In AG mode it launches the web tools
 * applet. Otherwise it checks firmware support, enables the basic user, pushes resources, then
 * launches the setup applet, showing each EPWException in an error dialog.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexOptionPane;
import com.obroren.wtcommon.gui.FlexTextLabel;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class EPWContCfgStep extends AbstractWizardStep implements EZSetupConstants, 
ActionListener
{
    private EZStartContext context;
      
    private FlexTextLabel msgLabel;

	private FlexTextLabel setupOtherSwitchLabel;
 	
    private JRadioButton setupOtherSwitchBtn;
    
    private JRadioButton exitEZSwitchSetupBtn;

	public EPWContCfgStep(EZStartContext ctx)
	{
		super(ctx.getWizard(), CONCFG_stepTitle);
		this.context = ctx;
		// Marked final before init runs, but getMainPanel clears the flag again because the
		// default choice is to set up another switch.
		super.setFinalStep(true);
		init();
	}
	
	private void init()
	{
    	setStepTitle(CONCFG_stepTitle);
    	this.setName(getFormattedStepName(true));
		BPanel panel1 = getMainPanel();
 
    	setLayout(new BorderLayout());
    	add(panel1,BorderLayout.NORTH);
	}
	
	private BPanel getMainPanel()
	{
		BPanel successPanel = new BPanel();
		msgLabel = new FlexTextLabel(CONCFG_stepMsg,SwingConstants.LEFT);
		Font titleFont = msgLabel.getFont().deriveFont(Font.BOLD);
		msgLabel.setFont(titleFont);
		
		setupOtherSwitchBtn = new JRadioButton("<html><b>"+CONCFG_setupOtherSwitch_BtnLabel+"</html></b>");
		setupOtherSwitchLabel = new FlexTextLabel(CONCFG_setupOtherSwitch_BtnMsg);
		
		exitEZSwitchSetupBtn = new JRadioButton("<html><b>"+CONCFG_exitEZSwitchSetup_BtnLabel+"</html></b>");
		FlexTextLabel exitEZSwitchSetupLabel = new FlexTextLabel(CONCFG_exitEZSwitchSetup_BtnMsg);
		
		setupOtherSwitchBtn.addActionListener(this);
	    exitEZSwitchSetupBtn.addActionListener(this);
		
        successPanel.setBorder(EZStartWizardDlg.getDefaultBorder());
	    successPanel.setLayout(new GridBagLayout());
	    ButtonGroup btnGrp = new ButtonGroup();

	    GridBagConstraints gc = new GridBagConstraints();
	    // gc gives full-width rows anchored at the top. gc1 is the same but indents the
	    // description labels 20 pixels on the left and 8 on the right under their button.
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    gc.weightx = 1;
	    gc.weighty = 0;
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.anchor = GridBagConstraints.NORTH;
	    gc.insets = new Insets(2, 0, 2, 0);
		
	    GridBagConstraints gc1 = new GridBagConstraints();
	    gc1.fill = GridBagConstraints.HORIZONTAL;
	    gc1.gridwidth = GridBagConstraints.REMAINDER;
	    gc1.weightx = 1;
	    gc1.weighty = 0;
	    gc1.insets = new Insets(2, 20, 2, 8);
	         
	    successPanel.add(msgLabel,gc);
	    successPanel.add(setupOtherSwitchBtn,gc);
	    successPanel.add(setupOtherSwitchLabel,gc1);
	    // A 15-pixel strut separates the two option groups.
	    successPanel.add(Box.createVerticalStrut(15),gc);
	    successPanel.add(exitEZSwitchSetupBtn,gc);
	    successPanel.add(exitEZSwitchSetupLabel,gc1);
	    successPanel.add(Box.createVerticalGlue(), gc);

		// button group those radio buttons so that only one is selectable.
	    btnGrp.add(setupOtherSwitchBtn);
	    btnGrp.add(exitEZSwitchSetupBtn);
	    // Defaults to setting up another switch, which is why the step is then made non-final.
	    setupOtherSwitchBtn.setSelected(true);
	    setFinalStep(false);

        return successPanel;
	}

    public String getHelpId()
    {
        return "ContinueConfig";
    }
 
    public void activated()
    {
		Debug.print("Entered final step");
    	setPreviousButtonEnabled(true); // Enable previous button
        // Every activation restores the default state of not final, loop back and no exit, before
        // and after the wizard refreshes its buttons.
        setFinalStep(false);
        EZStartWizardDlg wizard = context.getWizard();
        wizard.updateButtonsOnFinalStep();
        // Setting up another switch is offered only over a DHCP connection. Otherwise the button
        // is hidden yet still selected, so loop back stays requested.
        setupOtherSwitchBtn.setVisible(context.isDHCPConnection());
        setupOtherSwitchLabel.setVisible(context.isDHCPConnection());
        setupOtherSwitchBtn.setSelected(true);
        // setSelected does not fire actionPerformed, so the wizard flags are set here by hand to
        // match the selected button.
        wizard.setLoopbackRequested(true);
		wizard.setExitRequested(false);
		
        // revalidate and repaint make the visibility changes take effect in the layout.
        revalidate();
        repaint();     
    }

    public void preNextStep() throws ValidationError
    {
    }
  
    public void validateInput() throws ValidationError 
    {
		// In AG mode only the web tools applet is launched, and none of the setup actions in the
		// other branch run.
		if(context.getSwitchAGModeEnabled())
		{
			JOptionPane.showMessageDialog(this,
			EP_AGModeDetected_dlgMsg, EP_AGModeDetected_dlgTitle,
			JOptionPane.INFORMATION_MESSAGE);
			
			try
			{
				context.launchWebToolsInApplet();
			}
			catch(EPWException epe)
			{
				epe.printStackTrace();
				JOptionPane.showMessageDialog(this,
				epe.getMessage(),
				ResManager.getString(RESKEY_WIN_ERROR_TITLE), 
				JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			Debug.print("validate function at concfg");
			try
			{
				Debug.print("validate at try ");
				// Missing firmware support is raised as EPWException so it shares the error dialog
				// with enableBasicUserToSwitch failures. Both return before any resources are
				// pushed.
				if (!context.supportWTEZ())
				{
					Debug.print("EZSetup", 
					"Firmware does not support Web Tools EZ");
					throw new EPWException(WTEZ_err_failEnableWTEZMsg);
				}
				
				Debug.print("validate function at concfg 123");
    	    	context.enableBasicUserToSwitch();
    	    	
        	}
        	catch (EPWException epwe)
        	{
        		FlexOptionPane.showMessageDlg(this,
				epwe.getMessage(),
				ResManager.getString(RESKEY_WIN_ERROR_TITLE), 
				JOptionPane.ERROR_MESSAGE);
				return;				
        	}
        		
			// push resources to the switch
			try {
				// A push failure is shown but does not stop the method: the warning and the applet
				// launch still follow.
				context.pushResource();
			} catch (EPWException epwe) {
				FlexOptionPane.showMessageDlg(this, epwe.getMessage(),
						ResManager.getString(RESKEY_WIN_ERROR_TITLE),
						JOptionPane.ERROR_MESSAGE);
			}
        	
    		// A warning comes before the setup applet is launched. Launch errors are printed and
    		// shown, and no path in this method throws ValidationError.
    		JOptionPane.showMessageDialog(this,
    		EP_conConfigContinueMsg, EP_ConConfigTitle,
    		JOptionPane.WARNING_MESSAGE);
  			try	
          	{
          		context.launchEZSetupInApplet();
          	}
          	catch(EPWException epe)
          	{
          		epe.printStackTrace();
          		JOptionPane.showMessageDialog(this,
         		epe.getMessage(),
         		ResManager.getString(RESKEY_WIN_ERROR_TITLE), 
         		JOptionPane.ERROR_MESSAGE);
          	}
		}           
    }
      
    /**
     * Override abstract parent's method to return annotated step name.
     */
    public String getFormattedStepName(boolean isCurrentStep)
    {
        StringBuffer string = new StringBuffer();
        // Same HTML label pattern as the password step, but with three non-breaking spaces of
        // indent instead of seven.
        string.append("&nbsp&nbsp&nbsp");
        if ( isCurrentStep ) {
            string.append("<b><font color=blue>");
            string.append(CONCFG_stepName);
            string.append("</b>");
        }
        else {
            string.append("<font color=black>");
            string.append(CONCFG_stepName);
        }
        string.append("</font>");
        string.append("<br>");
        string.append("<br>");
        return string.toString();
    }

   	public void actionPerformed(ActionEvent e)
    {
    	// 
    	// by default, when choose one option,
    	// another option if unchoosed.
    	//
     	Object evtSrc = e.getSource();
        
    	EZStartWizardDlg wizard = context.getWizard();
        
    	// Choosing set-up-another requests loop back and keeps the step non-final. Choosing exit
    	// requests exit and makes the step final. Each branch sets the two flags to opposite
    	// values.
    	if( evtSrc == setupOtherSwitchBtn ) 
    	{
       		wizard.setLoopbackRequested(true);
			wizard.setExitRequested(false);
            setFinalStep(false);
    	}
    	else if( evtSrc == exitEZSwitchSetupBtn  )
    	{
      		wizard.setLoopbackRequested(false);
			wizard.setExitRequested(true);
	   		setFinalStep(true);
    	}
    }
}
