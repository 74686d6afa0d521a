package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.ValidationError;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexTextLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * First wizard step: picks DHCP or serial cable and stores the choice in the shared context.
 */
public class EZWIntroStep extends AbstractWizardStep implements EZSetupConstants, ActionListener
{  
  private FlexTextLabel msg1Label;
  
  private FlexTextLabel assignIPTitleLabel;
  
  private FlexTextLabel assignIPLabel;
  
  private FlexTextLabel configureTitleSwitchLabel;

  private JRadioButton serialConnectionButton;

  private JRadioButton dhcpConnectionButton;
  
  private boolean isDHCPConnection;
  
  private EZStartContext context;
  
  
  public EZWIntroStep( final EZStartContext context)
  {
    super( context.getWizard(), EZW_INTRO_TITLE);
    this.context = context;
    
   init();
  }

  private void init()
  {
    setBorder(EZStartWizardDlg.getDefaultBorder());
    setName( getFormattedStepName( true));
    setStepTitle( EZW_INTRO_TITLE);
    
    // Starts as false even though the DHCP button is preselected. The value used on Next comes
    // from preNextStep, which reads the buttons.
    isDHCPConnection = false;
    context.setDHCPConnection( isDHCPConnection);
    
    // fixed info
    msg1Label = new FlexTextLabel( EZW_INTRO_MSG_1);
    // title
    Font titleFont = msg1Label.getFont().deriveFont(Font.BOLD);
    msg1Label.setFont(titleFont);
    
    assignIPTitleLabel= new FlexTextLabel( EZW_INTRO_MSG_2);
    assignIPTitleLabel.setFont(titleFont);
    
    assignIPLabel= new FlexTextLabel( EZW_INTRO_MSG_3);
    assignIPLabel.setFont(titleFont);
    
    configureTitleSwitchLabel = new FlexTextLabel( EZW_INTRO_MSG_4);;
    
    // configuration panel
    JPanel connectionPanel = createConnectionChoicePanel();

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    int y = 0;
    Insets insets = new Insets(0,0,0,0);
    // Rows 0 to 5 via y++. The weighty values sum to 1.2, so the glue row (0.5) takes the largest
    // share of extra height.
    addComp(this, msg1Label, gbc, 0, y++, 1,1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, insets, 0.5,0.1);
    addComp(this, assignIPTitleLabel, gbc, 0, y++, 1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0.0,0.1);
    addComp(this, assignIPLabel, gbc, 0, y++, 1,1, GridBagConstraints.CENTER,
		   GridBagConstraints.BOTH, insets, 0.0, 0.1);
    insets = new Insets(2, 0, 0, 0);
    addComp(this, connectionPanel, gbc, 0, y++, 1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0.0,0.2);
    insets = new Insets(6, 0, 0, 0);
    addComp(this, Box.createVerticalGlue(), gbc, 0, y++, 1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0.0,0.5);
    addComp(this, configureTitleSwitchLabel, gbc, 0, y++, 1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,insets, 0.0,0.2);
  }
  
  /**
   * GridBagLayout stores its own copy of the constraints, so one gbc can be reused. Every field is
   * overwritten on each call so no value carries over.
   */
  private void addComp(Container parent, Component comp,
	    GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight,
	    int anchor, int fill, Insets insets, double weightx, double weighty)
  {
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.anchor = anchor;
    gbc.fill = fill;
    gbc.insets = insets;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    parent.add(comp, gbc);
  }
  
  public String getHelpId()
  {
    return "Introduction";
  }

  
   private JPanel createConnectionChoicePanel()
    {
        JPanel panel = new JPanel(); 
        panel.setLayout( new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    Insets insets = new Insets(0,0,0,0);
        
   	 	FlexTextLabel serialConnectionLabel = new FlexTextLabel(EZW_INTRO_SERIAL_CONNECTION);
		
	    FlexTextLabel dhcpConnectionlabel = new FlexTextLabel(EZW_INTRO_DHCP);
	    
	    serialConnectionButton = new JRadioButton("");// simple button control
	    serialConnectionButton.addActionListener(this);// set the event listener
	    
	   
	    // DHCP is preselected; the ButtonGroup keeps exactly one option selected after a click.
	    dhcpConnectionButton = new JRadioButton("", true);
	    dhcpConnectionButton.addActionListener(this);
      		
	   // user choices groups
	    ButtonGroup connectionGroup = new ButtonGroup();
	    connectionGroup.add(dhcpConnectionButton);
	    connectionGroup.add(serialConnectionButton);

	    // DHCP option on the first row
	    addComp(panel, dhcpConnectionButton, gbc, 0, 0, 1, 1, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, insets, 0.0, 0.1);
		addComp(panel, dhcpConnectionlabel, gbc, 1, 0, 1, 1, GridBagConstraints.FIRST_LINE_START,
	        GridBagConstraints.HORIZONTAL, insets, 0.5, 0.1);
	    
	    // serial cable option on the second row
	    addComp(panel, serialConnectionButton, gbc, 0, 1, 1,1, GridBagConstraints.FIRST_LINE_START,
	            GridBagConstraints.NONE, insets, 0.0,0.1);
	    
	    addComp(panel, serialConnectionLabel, gbc, 1, 1, 1,1, GridBagConstraints.FIRST_LINE_START,
	        GridBagConstraints.HORIZONTAL, insets, 0.5,0.1);
	  	  
	    panel.setBorder(BorderFactory.createEtchedBorder());
	    
	    return panel;
    }
  
  public void activated()
  {
      validate();
      repaint();
  }
  
  /**
   * Re-reads the buttons instead of trusting the field, then calls adjustSteps so the following
   * steps fit the chosen connection.
   */
  public void preNextStep()
  throws ValidationError
  {
      if( serialConnectionButton.isSelected() )   
      {  
          context.setDHCPConnection(false);
      }
      else if( dhcpConnectionButton.isSelected())
      {
          context.setDHCPConnection(true);
      }
      EZStartWizardDlg wizard = context.getWizard();
      wizard.adjustSteps();
  }

  /**
   * The current step shows NAME1 in bold blue; otherwise NAME1 is plain black. NAME2 is bold in
   * both forms.
   */
  public String getFormattedStepName(boolean isCurrentStep)
  {

    StringBuffer string  = new StringBuffer();

    if (isCurrentStep)
    {
      string.append("<b><font color=blue>");
      string.append(EZW_INTRO_NAME1);
      string.append("</font>");
      string.append("<br>");
      string.append("<br>");
      string.append("<font color=black>");
      string.append(EZW_INTRO_NAME2);
      string.append("</b>");
    }
    else
    {
      string.append("<font color=black>");
      string.append(EZW_INTRO_NAME1);
      string.append("<br>");
      string.append("<br>");
      string.append("<b>");
      string.append(EZW_INTRO_NAME2);
      string.append("</b>");
    }

    string.append("</font>");
    string.append("<br>");
    string.append("<br>");

    return string.toString();
  }

    // When the option is selected 
    public void actionPerformed( ActionEvent e)   
    {
    	// Updates the context on every click, not only when Next is pressed.
    	Object src = e.getSource();
    	
        if(src == serialConnectionButton)   
        {  
        	Debug.print("EZSetup", "Serial cable option selected");
           isDHCPConnection = false;
        }  
        else if( src == dhcpConnectionButton)
        {
        	Debug.print("EZSetup", "DHCP option selected");
        	isDHCPConnection = true;
        }
        
        context.setDHCPConnection( isDHCPConnection);
     }
}
