/*
 * Wizard step that asks for a new admin password twice and, on Next, changes it on the switch and
 * logs in again with it. activated clears both fields every time the step is shown. preNextStep
 * first checks the entries locally and against the login password kept in the context's
 * SwitchInfo. It then asks the context to change the password and to log in over HTTP or serial,
 * depending on the connection type. Failures are thrown as ValidationError naming the first field,
 * except EPWException from the context, which names none; going back closes the serial connection.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.LayoutHelper;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.web.net.Debug;
import com.obroren.ezsetup.transport.SwitchInfo;
import com.obroren.wtcommon.gui.FlexTextLabel;
import com.obroren.wtcommon.gui.JPrtAsciiPwdField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EPWChangePwdStep extends AbstractWizardStep implements EZSetupConstants
{
	private EZStartContext context;
	
	private FlexTextLabel msg1Label;
	
	private FlexTextLabel msg2Label;
	
	private FlexTextLabel pwd1Label;
	
	private FlexTextLabel pwd2Label;
	
	private JPrtAsciiPwdField pwd1Field;
	
	private JPrtAsciiPwdField pwd2Field;

	public EPWChangePwdStep(EZStartContext ctx)
	{
		// Constructed under the EPWD step name, but init replaces both the title and the displayed
		// name with the CPWD text.
		super(ctx.getWizard(), EPWD_stepName);
		this.context = ctx;
		init();
	}
	
	private void init()
	{
        setBorder(EZStartWizardDlg.getDefaultBorder());
	    setName(getFormattedStepName(true));
		setStepTitle(CPWD_stepName);
		msg1Label = new FlexTextLabel(CPWD_stepMsg);
		
		pwd1Field = new JPrtAsciiPwdField(20);
		pwd2Field = new JPrtAsciiPwdField(20);
		pwd1Label = new FlexTextLabel(CPWD_adminNewPwd);
		pwd2Label = new FlexTextLabel(CPWD_adminConfirmPwd);
		
		// set layout to GridBagLayout
		setLayout(new GridBagLayout());

		// initialize GridBagLayout constraints
		GridBagConstraints gbc = new GridBagConstraints();

		int y = 0;
		Insets insets = new Insets(5, 5, 5, 5);
		
        // Labels and fields go into a nested panel that reuses the same gbc, and y is reset to 0
        // afterwards so the outer rows start again at the top.
        JPanel pwdPanel = new JPanel(new GridBagLayout());
        
        LayoutHelper.addComp(pwdPanel, pwd1Label, gbc,
        0, y, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 0), 1.0, .2);  
        LayoutHelper.addComp(pwdPanel, pwd1Field, gbc,
        1, y++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 1.0, .2);

        LayoutHelper.addComp(pwdPanel, pwd2Label, gbc,
        0, y, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 0), 1.0, .2);  
        LayoutHelper.addComp(pwdPanel, pwd2Field, gbc,
		1, y++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 1.0, .2);
        
		y = 0;
        LayoutHelper.addComp(this, msg1Label, gbc,
		0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, .8);
        LayoutHelper.addComp(this, pwdPanel, gbc,
        0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, .2);
		
		// An empty label with weighty .5 takes up spare height below the password panel.
		LayoutHelper.addComp(this, new JLabel(""), gbc,
		0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, .5);
	}
    
    public void prePrevStep() throws ValidationError
    {
		// Going back closes the serial switch connection held by the context.
		context.closeSerialSwitchConn();
    }

    public void activated()
    {
        pwd1Field.setText("");
        pwd2Field.setText("");
        pwd1Field.requestFocus();
    }
    
	public void preNextStep() throws ValidationError
    {
		String pwd1 = pwd1Field.getText().trim();
		String pwd2 = pwd2Field.getText().trim();
		
        // The order of checks picks the message, using trimmed text. "abc" against "" reports
        // not-matching, two blanks report blank, and a matching "abc" reports a wrong length; only
        // 8 to 40 characters pass.
        if (!pwd1.equals(pwd2))
        {
            throw new ValidationError(CPWD_failNotMatchMsg, this, pwd1Field);
        }
        else if (pwd1.length() < 1)
        {
            throw new ValidationError(CPWD_failAsBlankPwdMsg, this, pwd1Field);
        }
        else if (pwd1.length() < 8 || pwd1.length() > 40)
        {
			throw new ValidationError(CPWD_failInvNumCharMsg, this, pwd1Field);
        }
 
 		SwitchInfo swInfo = context.getSwitchInfo();
 		
 		// Reusing the current login password is rejected; the check is skipped when no password is
 		// stored.
 		if (swInfo.loginPwd != null && swInfo.loginPwd.equals(pwd1))
 		{
 			throw new ValidationError(CPWD_failSameExistMsg, this, pwd1Field);
 		}
 		
        try
		{
			// A false result and an EPWException both end in ValidationError. The EPWException
			// path keeps the exception's message and names no field.
			boolean isChangePassword = context.changePasswordSwitch(
			swInfo.ipAddr, swInfo.loginPwd, pwd1);
			
			Debug.print("isChangePassword ............ " + isChangePassword);
			
			if (!isChangePassword)
			{
				Debug.print("changePasswordSwitch failed ............");

				throw new ValidationError(CPWD_failChangePwdMsg, this, pwd1Field);
			}
			else		 
			{
				 Debug.print("context.isDHCPConnection() called ... ");

				if (context.isDHCPConnection())
				{
					Debug.print("context.isDHCPConnection() called 1  ... ");

					// Logs in again with the new password, over HTTP for DHCP connections and over
					// the serial link otherwise.
					if (!context.loginHttpSwitch(pwd1Field.getText().trim()))
					{
						Debug.print("EPWD_InvPwdMsg error");
						throw new ValidationError(EPWD_InvPwdMsg, this, pwd1Field);
					}
				}
				else
				{
					if (!context.loginSerialSwitch(pwd1Field.getText().trim()))
					{
						throw new ValidationError(EPWD_InvPwdMsg, this, pwd1Field);
					}
				}
			}
		}
		catch (ValidationError ve)
		{
			// Logs the trace and rethrows the error unchanged, keeping its message and field.
			Debug.printTrace(ve);
			throw ve;
		}
		catch (EPWException epwe)
		{
			Debug.printTrace(epwe);
			throw new ValidationError(epwe.getMessage(), this, null);
		}
		Debug.print("preNextStep completed .......");
    }

    /**
     * Override abstract parent's method to return annotated step name.
     */
    public String getFormattedStepName(boolean isCurrentStep)
    {
        // Builds HTML label text: seven non-breaking spaces of indent, then the step name in bold
        // blue for the current step or in black otherwise, then two line breaks.
        StringBuffer string = new StringBuffer();
        string.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp");
        if ( isCurrentStep ) {
            string.append("<b><font color=blue>");
            string.append(CPWD_stepName);
            string.append("</b>");
        } 
        else {
            string.append("<font color=black>");
            string.append(CPWD_stepName);
        }
        string.append("</font></b>");
        string.append("<br>");
        string.append("<br>");
        return string.toString();
    }	

	public static void main(String[] args)
	{
	}
}
