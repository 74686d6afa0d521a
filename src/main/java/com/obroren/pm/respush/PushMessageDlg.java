/*
 * Shows one message with a Close button in a 500 by 200 window centred on the screen, and the
 * constructor itself makes the dialog visible. When a parent dialog is given, the parent is hidden
 * while the message is shown and is restored on Close. Without a parent, Close ends the whole
 * program, using the stored flag as the exit status.
 */
package com.obroren.pm.respush;

import com.obroren.web.secsan.AwtUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PushMessageDlg extends JDialog implements ActionListener,
        PushConstants 
{  
    private JLabel messageLabel = null;
    
    private static final Font labelFont = new Font(LABEL_FONT, Font.BOLD, 12);
    /**
     * Exit status used by Close when there is no parent; the login dialog passes 0 after a
     * successful push and 1 after a failure.
     */
    private  int errorFlag = 0;
    /**
     * Dialog hidden during construction and shown again on Close; when it is null, Close exits the
     * program instead.
     */
    private JDialog parent = null;
    
    /**
     * Constructs the Push Message Dialog.
     */
    public PushMessageDlg(String message, int erroFlag) {
        this(null, message, erroFlag);
    }

    /**
     * Constructs the Push Message Dialog with the parent dialog.
     * @param parent - Parent dialog, hidden while this dialog is shown
     */
    public PushMessageDlg(JDialog parent, String message, int erroFlag) {
        this.parent = parent;
        // Hiding the parent first leaves only this message on screen until Close brings the parent
        // back.
        if (parent != null) parent.setVisible(false);
        setResizable(false);
        this.errorFlag = erroFlag;
        initGUIComponents(message);
        // Must run after initGUIComponents because it reads the size set there; it also makes the
        // dialog visible, so construction ends with the message on screen.
        setDialogLocation();
    }
    
    /**
     * Initialize the components on the Push message dialog.
     */
    private void initGUIComponents(String message) {          
        GridBagConstraints gc = null;
        JPanel statusPanel = new JPanel(new GridBagLayout());
        statusPanel.add(messageLabel = new JLabel(message, SwingConstants.CENTER),
            AwtUtil.getGBConstraints(0, 0, 1.0, 1.0, 4,
                1, new Insets(0, 6, 30, 0), true, true));
        messageLabel.setFont(labelFont);
        setSize(new Dimension(500, 200));  
        getContentPane().setLayout(new GridBagLayout());
        gc = new GridBagConstraints();
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor= GridBagConstraints.CENTER;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.insets = new Insets(2,2,2,2);
        gc.fill= GridBagConstraints.BOTH;
        getContentPane().add(statusPanel,gc);        
        JButton closeButton = new JButton(MESSAGE_DLG_CLOSE_BUTTON);
        closeButton.addActionListener(this);
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill= GridBagConstraints.NONE;
        getContentPane().add(closeButton,gc);
    }

    /**
     * Sets the dialog position.
     */
    private void setDialogLocation() {
        Dimension sz = getSize();
        int lx = 0; 
        int ly = 0;
        
        Dimension psz = getToolkit().getScreenSize();

        Point ploc = new Point(lx, ly);
        lx = (lx+10) % sz.width;
        ly = (ly+10) % sz.height;
        // Centres the window: on a 1920 by 1080 screen the 500 by 200 dialog lands at (960-250,
        // 540-100) = (710, 440).
        setLocation(ploc.x + (psz.width/2-sz.width/2),
                    ploc.y + (psz.height/2-sz.height/2));
        setVisible(true);
    }

   /**
    * {@inheritDoc}
    */
    public void actionPerformed(ActionEvent  event) {
    	if(parent != null)
    	{
    		// The message is disposed before the parent reappears, so the two are never shown
    		// together.
    		dispose();
    		parent.setVisible(true);
    	}
    	else
    	{
    		System.exit(errorFlag);
    	}
    }
}
