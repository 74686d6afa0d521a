/*
 * Provides the wizard step where the user types the switch administrator password and the wizard
 * logs in with it before moving on. The constructor builds the layout once. Each time the step is
 * shown, activated clears and focuses the password field. When the user moves on, preNextStep
 * tries the login, over HTTP on a DHCP connection and over the serial link otherwise. A rejected
 * or failed login becomes a ValidationError tied to the password field, which keeps the wizard on
 * this step.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexTextLabel;
import com.obroren.wtcommon.gui.JPrtAsciiPwdField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EPWEnterPwdStep extends AbstractWizardStep implements EZSetupConstants
{
    /**
     * Shared wizard state that supplies the connection type and performs the login calls.
     */
    private EZStartContext context;

    private FlexTextLabel msgLabel;
    private FlexTextLabel pwdLabel;
    private JPrtAsciiPwdField pwdField;

    public EPWEnterPwdStep(EZStartContext context)
    {
        super(context.getWizard(), EPWD_stepName);
        this.context = context;
        init();
    }

    private void init()
    {
        msgLabel = new FlexTextLabel(EPWD_stepMsg, SwingConstants.LEFT);
        msgLabel.setFont(EZSwitchSetup.INTRO_TEXT_FONT);

        setLayout(new GridBagLayout());
        setBorder(EZStartWizardDlg.getDefaultBorder());

        // The name is formatted as the current step, so it renders bold and blue.
        setName(getFormattedStepName(true));
        setStepTitle(EPWD_stepName);

        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        // The message spans the full width, with a 15-pixel gap below it.
        gc.insets = new Insets(0, 0, 15, 0);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.NORTH;
        add(msgLabel, gc);

        JPanel panel = createMainPanel();
        // Only the password panel gets vertical weight, so it takes up the spare height and the
        // trailing glue gets none.
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        add(panel, gc);

        gc.weightx = 1.0;
        gc.weighty = 0.0;
        add(Box.createVerticalGlue(), gc);
    }

    private JPanel createMainPanel()
    {
        JPanel mainPanel = new JPanel();
        pwdLabel = new FlexTextLabel(EPWD_adminPwd, SwingConstants.LEFT);
        pwdField = new JPrtAsciiPwdField(20);

        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        mainPanel.add(pwdLabel);
        mainPanel.add(Box.createHorizontalStrut(2));
        mainPanel.add(pwdField);
        return mainPanel;
    }

    public void activated()
    {
        // Clears any password left from an earlier visit, so a returning user must type it again.
        pwdField.setText("");
        pwdField.setCaretPosition(0);

        revalidate();
        repaint();

        pwdField.requestFocus();
    }

    public void preNextStep() throws ValidationError
    {
        try
        {
            if(context.isDHCPConnection())
            {
                // The password is trimmed first, so leading or trailing spaces are never sent in
                // the login.
                if(!context.loginHttpSwitch(pwdField.getText().trim()))
                    throw new ValidationError(EPWD_InvPwdMsg, this, pwdField);
            }
            else
            {
              	if(!context.loginSerialSwitch(pwdField.getText().trim()))
                    throw new ValidationError(EPWD_InvPwdMsg, this, pwdField);
            }
        }
        catch(ValidationError e)
        {
            // Invalid-password errors are caught first, so they are traced and rethrown unchanged
            // instead of reaching the generic handler below.
            Debug.printTrace(e);
            throw e;
        }
        catch(Exception e)
        {
            Debug.printTrace(e);
            // Any other exception during login is reported with the login-failure message, tied to
            // the password field.
            throw new ValidationError(EPWD_failLoginTitle, this, pwdField);
        }
    }

    public String getFormattedStepName(boolean isCurrentStep)
    {
        StringBuffer string = new StringBuffer();
        // Seven non-breaking-space entities indent the name in the step list. The current step is
        // bold and blue, others are black, and two line breaks follow.
        string.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp");

        if(isCurrentStep)
        {
            string.append("<b><font color=blue>");
            string.append(EPWD_stepName);
            string.append("</b>");
        }
        else
        {
            string.append("<font color=black>");
            string.append(EPWD_stepName);
        }
        string.append("</font></b>");
        string.append("<br>");
        string.append("<br>");
        return string.toString();
    }

   @Override
   public String getHelpId()
   {
       return "EnterPwd";
   }

   public static void main(String arg[])
    {
        // Stand-alone harness that shows the step in a frame with a new context.
        JFrame f = new JFrame();
        f.getContentPane().add(new EPWEnterPwdStep(new EZStartContext() ));
        f.pack();
        f.setVisible(true);
    }
}
