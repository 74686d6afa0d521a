/*
 * Tells the user how to power the switch and cable it to the computer, with a picture and a
 * waiting message. The image, the computer-cabling steps and the waiting text depend on
 * context.isDHCPConnection(). init() picks an initial version, and activated() picks again on
 * every entry, so a change of connection type made on an earlier step shows up here. Images come
 * from class resources through getImage(), which caches each loaded icon by name in a Hashtable.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.AbstractWizardStep;
import com.obroren.common.gui.wizard.LayoutHelper;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexTextLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 *
 * This step prompts the user to connect the serial or Ethernet cables from a switch to 
 * the management station.
 *
 */
public class EPWSwitchConnectStep extends AbstractWizardStep
    implements EZSetupConstants {

    private FlexTextLabel   connSwTitleLabel;
    private FlexTextLabel   waitLabel;
    private FlexTextLabel   connSwStepsLabel;
    private FlexTextLabel   connCompTitleLabel;
    private FlexTextLabel   connCompStepsLabel;
    
    /**
     * Both icons are loaded once in init(); activated() only swaps which one imageLabel shows.
     */
    private ImageIcon image             = null;
    private ImageIcon dhcpImage         = null;
    private JLabel imageLabel           = null; // graphic label
    /**
     * Cache from image name to ImageIcon. Only successful loads are stored, so a name that failed
     * to load is looked up again on the next call.
     */
    private Hashtable hash              = new Hashtable();
    
    private EZStartContext  context;

    public EPWSwitchConnectStep(EZStartContext context) {
        super(context.getWizard(), SWCONN_stepTitle);
        this.context    = context;
        init();
    }

    private void init() {
        // Give a border
        this.setBorder(EZStartWizardDlg.getDefaultBorder());
        
        // Both images are fetched up front so that later switches in activated() need no resource
        // loading.
        dhcpImage   = getImage("connect_dhcp.gif");
        image       = getImage("connect.gif");
        imageLabel  = new JLabel();
        if (context.isDHCPConnection()) {
            imageLabel.setIcon(dhcpImage);
        } else {
            imageLabel.setIcon(image);
        }
        
        imageLabel.setHorizontalAlignment(JLabel.CENTER);
        imageLabel.setOpaque(true);
        imageLabel.setBackground(Color.WHITE);
        
        
        this.setStepTitle(SWCONN_stepTitle);
        this.setName(getFormattedStepName(true));

        this.connSwTitleLabel   = new FlexTextLabel(SWCONN_connPowerMsg);
        // One bold font is derived from the first title and reused for the second title.
        Font        tl          = this.connSwTitleLabel.getFont().deriveFont(Font.BOLD);
        this.connSwTitleLabel.setFont(tl);
        
        this.connSwStepsLabel   = new FlexTextLabel(SWCONN_connPower_Steps);
        
        
        this.connCompTitleLabel = new FlexTextLabel(SWCONN_connComputer);
        this.connCompTitleLabel.setFont(tl);
        
        this.connCompStepsLabel = new FlexTextLabel();
        if (context.isDHCPConnection()) {
            this.connCompStepsLabel.setText(SWCONN_connComputer_Steps_DHCP);
        } else {
            this.connCompStepsLabel.setText(SWCONN_connComputer_Steps);
        }
        
        this.waitLabel          = new FlexTextLabel(SWCONN_stepMsg2);
                
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // y is incremented after each call, so every component gets a distinct, increasing value
        // in the same argument position and keeps its add order.
        int y = 0;
        Insets insets = new Insets(0, 0 ,0, 0);
        LayoutHelper.addComp(this, connSwTitleLabel,    gbc, 0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1, 0);
        LayoutHelper.addComp(this, connSwStepsLabel,    gbc, 0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1, .2);
        LayoutHelper.addComp(this, connCompTitleLabel,  gbc, 0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1, 0);
        LayoutHelper.addComp(this, connCompStepsLabel,  gbc, 0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1, .2);
        Insets imageInsets = new Insets(5, 0 ,5, 0);
        LayoutHelper.addComp(this, imageLabel,          gbc, 0, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, imageInsets, 1,
                1);
        LayoutHelper.addComp(this, waitLabel, gbc, 0, y++, 1, 2, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, insets, 1, .2);
        
    }


    @Override
    public String getHelpId() {
        return "ConnectCables";
    }

    /**
     * Re-reads the connection type on every entry and sets the image, the cabling steps and the
     * waiting text as one consistent set.
     */
    public void activated() {
        if (context.isDHCPConnection()) {
            imageLabel.setIcon(dhcpImage);
            this.connCompStepsLabel.setText(SWCONN_connComputer_Steps_DHCP);
            this.waitLabel.setText(SWCONN_DHCP_stepMsg2);
        } else {
            imageLabel.setIcon(image);
            this.connCompStepsLabel.setText(SWCONN_connComputer_Steps);
            this.waitLabel.setText(SWCONN_stepMsg2);
        }
        
        // validate() lets new text with a different length resize its row before the repaint.
        this.validate();
        this.repaint();
    }
    
    /**
     * Returns the cached icon when present. Otherwise it resolves "images/" + name relative to
     * this class's package, for example "connect.gif" becomes images/connect.gif, and caches and
     * returns the icon. It returns null when the resource cannot be found.
     */
    private ImageIcon getImage(String name) {

        // Can we just grab it out of the hashtable?
        if (hash.get(name) == null) {

            // otherwise, have to fetch it out of the jar
            URL url     = null;
            String path = null;

            try {

                // Grab this thing, stick it in the hashtable and away we go!
                path = "images/" + name;
                url  = this.getClass().getResource(path);

            } catch(Exception ioe) {
                ioe.printStackTrace();
                Debug.print("EPWSwitchConnectStep", "Failed to open " + path);
                url = null;
            }

            if (url != null) {
                ImageIcon image = new ImageIcon(url);
                hash.put(name, image);
                return image;
            }
            else {
                return null;
            }
        }
        else {
            // Return this object from the hashtable
            return (ImageIcon)hash.get(name);
        }

    }
    
    /**
     * Same HTML format as the other steps: three &nbsp indents, the name in bold blue when current
     * or black otherwise, then two line breaks.
     */
    public String getFormattedStepName(boolean isCurrentStep) {       
        
        StringBuffer string = new StringBuffer();
        string.append("&nbsp&nbsp&nbsp");
        
        if (isCurrentStep) {
            string.append("<b><font color=blue>");
            string.append(SWCONN_stepName);
            string.append("</b>");
        } else {
            string.append("<font color=black>");
            string.append(SWCONN_stepName);
        }
        
        string.append("</font>");
        string.append("<br>");
        string.append("<br>");
       
        return string.toString();
    }
    
    public static void main(String[] args) {

    }
}
