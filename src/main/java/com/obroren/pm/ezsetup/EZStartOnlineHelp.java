/*
 * Loads a JavaHelp help set for the setup wizard and ties the wizard's help button to it, picking
 * the topic from the wizard's current step. The constructor looks up the help set file for the
 * current resource locale and builds a help broker from it. enableHelpOnButton needs that broker:
 * it registers a context-sensitive manager that asks the current step for its help id at press
 * time, then hooks the broker to the button. displayStepHelp is a separate path that maps step
 * names to fixed topic ids.
 */
package com.obroren.pm.ezsetup;

import com.obroren.web.net.Debug;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.AWTEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;

/**
 * The helper class of online help
 */
public class EZStartOnlineHelp implements EZSetupConstants
{

    private static final String EPW_INTRO_HELP = "Introduction";
    private static final String EPW_SWCONN_HELP = "SwitchConnection";
    private static final String EPW_SWNF_HELP = "SwitchNotFound";
    private static final String EPW_ENTERPWD_HELP = "EnterPwd";
    private static final String EPW_IPSETUP_HELP = "IPSetup";
    private static final String EPW_IPCONFIRM_HELP = "IPConfirm";
    private static final String EPW_DHCP_DISC_HELP = "DHCPDiscover";

	private static final String EPW_DHCP_IPCONFIRM_HELP = "DHCPIPConfirm";

	private String hsFileName = "EZStart.hs";
	private HelpSet mainHS = null;
	private HelpBroker mainHB = null;
	private JButton btnHelp;
	private EZStartWizardDlg wizard;

    /**
     * Constructor
     *
     */
    public EZStartOnlineHelp(EZStartWizardDlg wizard)
    {

    	try {
				ClassLoader cl = EZStartOnlineHelp.class.getClassLoader();
				Debug.print("EZStartHelp", "classLoader="+cl);

		        // The help set is looked up by file name through this class's loader, using the
		        // locale from the resource manager.
		        URL url = HelpSet.findHelpSet(cl, hsFileName, ResManager.getLocale());
		        Debug.print("EZStartHelp", "hs url="+url);
				mainHS = new HelpSet(cl, url);
				Debug.print("EZStartHelp", "mainHS="+mainHS);
				mainHB = mainHS.createHelpBroker();
				Debug.print("EZStartHelp", "mainHB="+mainHB);

			} catch (Throwable t) {
					// Any failure, errors included, is only reported here, so mainHS and mainHB
					// stay null and the wizard still opens without help.
					System.err.print("Load EZSwitchSetup online help failed");
					Debug.printTrace(t);
			}

    	this.wizard = wizard;
    }

    public void enableHelpOnButton(JButton btn) {
		btnHelp = btn;

		// CSH consults registered managers for a component's help set and id, so a press on this
		// button is resolved by the step that is current at that moment.
		CSH.addManager(new DynamicCSHManager(btn, wizard, mainHS));

		// The id passed here is empty; the topic shown comes from the manager registered just
		// above.
		mainHB.enableHelpOnButton(btnHelp, "", mainHS,
				                  "javax.help.SecondaryWindow", "main");
    }

    /**
     * Display the help topic for the current step
     */
    public void displayStepHelp()
    {
    	// Matches on the step's name, whereas the button path asks the step for its own help id.
    	String stepName = wizard.getCurrentStep().getName();
    	String mapID = null;

		if (stepName.equals(SWCONN_stepName)) {
			mapID=EPW_SWCONN_HELP;
		} else if (stepName.equals(SWDISC_stepName)) {
			mapID=EPW_SWNF_HELP;
		} else if (stepName.equals(EPWD_stepName)) {
			mapID=EPW_ENTERPWD_HELP;
		} else if (stepName.equals(IPCFG_stepName)) {
			mapID=EPW_IPSETUP_HELP;
		} else {
			// Any other step, including the introduction, falls back to the switch connection
			// topic.
			mapID=EPW_SWCONN_HELP;
		}

		Debug.print("EZStartHelp", "step name="+stepName+" mapId="+mapID);
		mainHB.showID(mapID, "javax.help.SecondaryWindow", "main");
    }

    // -------------------------------------------------
    // Implementation of dynamic CSHManager
    // -------------------------------------------------
	class DynamicCSHManager implements CSH.Manager {
		javax.help.HelpSet hs;
		EZStartWizardDlg wizard;
		JButton helpButton;

		public DynamicCSHManager(JButton button,  EZStartWizardDlg wizard,
								javax.help.HelpSet hs) {
			this.wizard = wizard;
			this.hs = hs;
			this.helpButton = button;
		}

		/**
		 * Only the wizard's help button is claimed; returning null leaves every other component to
		 * other managers or the default lookup.
		 */
		public HelpSet getHelpSet(Object comp, AWTEvent evt) {
			//Locate source of help
			if (comp == helpButton)
			{
				return hs;
			}
			return null;
		}

		public String getHelpIDString(Object comp, AWTEvent evt) {
			String mapID=null;
			//Locate source of help
			if (comp == helpButton)
			{
				// The title is used only for the debug line below.
				String stepName = wizard.getCurrentStep().getStepTitle();
				// Each step supplies its own topic id, so adding a step needs no change to this
				// mapping.
				mapID = wizard.getCurrentStep().getHelpId();

				Debug.print("EZStartHelp", "step name="+stepName+" mapId="+mapID);
				return mapID;
			}
			//use default help
			return null;
		}
	}

}
