/*
 * Collects the switch IP, HTTP port, user name and password in a modal dialog, writes them into
 * the caller's PushModel, and hands that model to PushClient.doPushProcess. The OK button, Enter
 * on OK, and Enter in the password field all lead to doValidate, which reports the outcome in a
 * PushMessageDlg. A login failure keeps this dialog for a retry by making it the message's parent,
 * so the message hides it until Close. Success and other failures dispose it, so Close on that
 * message exits the program. Escape, Cancel or closing the window exit with status 0.
 */
package com.obroren.pm.respush;

import com.obroren.web.secsan.AwtUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The class for accepting user name and password and validating.
 */
public class PushUserLoginDlg extends JDialog implements ActionListener,
        PushConstants 
{    
    private static final Font labelFont = new Font(LABEL_FONT, Font.PLAIN, 12);

    private static final int MAX_LEN = 20;

    /**
     * Static, so the offsets are shared by every instance: each parentless placement shifts the
     * next dialog by 10 pixels in both directions.
     */
    private static int lx = 0;
    private static int ly = 0;
    private Component parent;
    private JLabel loginLabel, switchIPLabel, httpPortLabel, userNameLabel,pwdNameLabel;
    private JTextField switchIPField, httpPortField, userField;
    private JPasswordField pwdField;
    private JButton okButton, cancelButton;
    /**
     * A new client is created on every validation attempt.
     */
    private PushClient resourcePushClient = null;
    /**
     * Supplied by the caller; initGUIComponents reads its port, so it must be non-null before the
     * components are built, and doValidate writes the entered values back into it.
     */
    private PushModel resourcePushModel = null;
    
    /**
     * Constructs the User Login Dialog.
     */ 
    public PushUserLoginDlg() {}
    
    /**
     * Constructs the User Login Dialog with ResourcePushModle.
     */
    public PushUserLoginDlg(PushModel resourcePushModel) 
    {
        this(null, resourcePushModel);
    }
    
    /**
     * Constructs the User Login Dialog with parent Component and ResourcePushModle.
     */
    public PushUserLoginDlg(Component parent, PushModel resourcePushModel) 
    {
        // Modal, so the setVisible call in showDialog blocks until this dialog is disposed or
        // hidden.
        super(AwtUtil.getParentFrame(parent),true);
        this.resourcePushModel = resourcePushModel;
        setResizable(false);
        setTitle(LOGIN_DLG_LOGIN_TITLE);
        this.parent = parent; 
        initGUIComponents();
        // Placement comes after initGUIComponents so that getSize reflects the packed layout.
        setDialogLocation();
    }

    /** 
     * Initialize the components on the User Login dialog.
     */
    private void initGUIComponents() {
        Container container = getContentPane();

        container.setLayout(new GridBagLayout());

        JPanel loginPanel = new JPanel(new GridBagLayout());
        Insets l_insets = new Insets(0,6,6,0);
        Insets r_insets = new Insets(0,6,6,12);
        loginPanel.add(loginLabel = createLabel(LOGIN_DLG_LOGIN_MSG,
                    SwingConstants.LEFT), 
                            AwtUtil.getGBConstraints(0, 0, 1.0, 1.0, 
                         4, 1,
                         new Insets(0, 6, 30, 0), true, true));
                         
        loginPanel.add(switchIPLabel = createLabel(LOGIN_DLG_SWITCHIP_LABEL,SwingConstants.LEFT), 
                    AwtUtil.getGBConstraints(0, 1, 0.0, 0.0, 
                 1, 1,l_insets, true, true));
        loginPanel.add(switchIPField = new JTextField(14), 
                    AwtUtil.getGBConstraints(1, 1, 0.0, 0.0, 
                 1, 1,
                 r_insets, GridBagConstraints.WEST, false, true));
        switchIPLabel.setLabelFor(switchIPField);
        switchIPField.setBackground(Color.white);
        loginPanel.add(httpPortLabel = createLabel(LOGIN_DLG_HTTPPORT_LABEL,SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(2, 1, 0.0, 0.0, 
                             1, 1,
                             l_insets, true, true));
        loginPanel.add(httpPortField = new JTextField(5),
                    AwtUtil.getGBConstraints(3, 1, 1.0, 1.0, 1, 1,
                             r_insets, GridBagConstraints.WEST, true, true));
        // Pre-fills the field with the model's current port, which is 80 unless it was set
        // earlier.
        httpPortField.setText(String.valueOf(resourcePushModel.getHttpPort()));
        httpPortLabel.setLabelFor(httpPortField);
        httpPortField.setBackground(Color.white);
        loginPanel.add(userNameLabel = createLabel(LOGIN_DLG_USERNAME_LABEL,SwingConstants.LEFT), 
                    AwtUtil.getGBConstraints(0, 2, 1.0, 1.0, 
                             1, 1,l_insets, true, true));
      
        loginPanel.add(userField = new JTextField(20), 
                        AwtUtil.getGBConstraints(1, 2, 1.0, 1.0, 3, 1,
                                 r_insets, GridBagConstraints.WEST, true, true));
      
        userNameLabel.setLabelFor(userField);
        userField.setBackground(Color.white);
      
        loginPanel.add(pwdNameLabel = createLabel(LOGIN_DLG_PASSWORD_LABEL,SwingConstants.LEFT), 
                       AwtUtil.getGBConstraints(0, 3, 1.0, 1.0, 
                                 1, 1, l_insets, true, true));
        loginPanel.add(pwdField = new JPasswordField(20), 
                    AwtUtil.getGBConstraints(1, 3, 1.0, 1.0, 3, 1,
                                 r_insets, GridBagConstraints.WEST, true, true));
        pwdNameLabel.setLabelFor(pwdField);
        pwdField.setBackground(Color.white);
        // Enter in the password field validates directly, without the user having to reach the OK
        // button.
        pwdField.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent keyEvent) {
            handleKeyReleaseEvent(keyEvent);
        }
        });

        JPanel buttonPanel = new JPanel(new GridLayout(1,4,5,5));
        okButton = new JButton(LOGIN_DLG_OK_BUTTON);
        okButton.addActionListener(this);
        // Key releases on OK and Cancel go through the same handler, so Enter and Escape also work
        // when a button has focus.
        okButton.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent keyEvent) {
            handleKeyReleaseEvent(keyEvent);
        }
        });
        cancelButton = new JButton(LOGIN_DLG_CANCEL_BUTTON);
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent keyEvent) {
            handleKeyReleaseEvent(keyEvent);
        }
        });
        // The empty labels fill the first and last cells of the 1 by 4 grid, keeping OK and Cancel
        // in the two middle cells.
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(new JLabel(""));

        JPanel msgPanel = new JPanel(new GridBagLayout());
        // Blank label with a fixed 16-pixel height that reserves space below the buttons.
        JLabel bl = new JLabel(" ", SwingConstants.LEFT);
        bl.setPreferredSize(new Dimension(16, 16));
        msgPanel.add(bl, AwtUtil.getGBConstraints(0, 0, 1.0,1.0, 1, 1,
                new Insets(0, 0, 20, 0), false, true));

        container.add(loginPanel, AwtUtil.getGBConstraints(0,0,1.0,1.0,1,4,new Insets(12, 12, 12, 12),
                true,true));
        container.add(buttonPanel, AwtUtil.getGBConstraints(0,4,0.5,0.5,1,1,
                new Insets(0, 20, 12, 20), true,true));
        container.add(msgPanel, AwtUtil.getGBConstraints(0,5,1.0,1.0,1,1,
                new Insets(0, 12, 0, 12), true, true));

        // Clamps the preferred size to 50–800 pixels wide and 50–500 pixels high; for example, a
        // preferred 900 by 300 becomes 800 by 300.
        Dimension prefSz = getPreferredSize();
        setSize(Math.max(Math.min(prefSz.width,800), 50), 
                            Math.max(Math.min(prefSz.height,500), 50));

         // Closing the window ends the program with status 0, the same as Cancel.
         addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    dispose();
                    System.exit(0);
                }
            });
        pack();
    }

    /**
     * Invoked when user Release the key.
     */
    public void handleKeyReleaseEvent(KeyEvent keyEvent) {
        Object source = keyEvent.getSource();
        char keyChar = keyEvent.getKeyChar();

        // Only the password field, OK and Cancel carry this listener, so Escape exits only while
        // one of them has focus.
        if (keyChar == KeyEvent.VK_ESCAPE) {
            dispose();
            System.exit(0);
        }
        else if (keyChar == KeyEvent.VK_ENTER) {
            if (source == cancelButton) {
                dispose();
                System.exit(0);
            }
            else if (source == okButton) {
                // doClick fires actionPerformed, so Enter on OK follows the same path as a mouse
                // click.
                okButton.doClick();
            }
            else if (source == pwdField) {
                doValidate();
            }
        }
    }
    
    /**
     * Does validation.
     */
    public void doValidate() 
    {
        // Passed on success, so Close on the success message exits with status 0.
        int errorFlag = 0;
        try 
        {
            resourcePushClient = new PushClient();
            resourcePushModel.setSwitchIP(switchIPField.getText());
            resourcePushModel.setUserName(userField.getText());
            resourcePushModel.setPassword(pwdField.getText());
            // A non-numeric or empty port such as "abc" makes parseInt throw
            // NumberFormatException; the final catch handles it by disposing the dialog and
            // showing the abnormal-error message.
            resourcePushModel.setHttpPort(Integer.parseInt(httpPortField.getText()));
            resourcePushClient.doPushProcess(resourcePushModel);
            dispose();
            // The success message has no parent, so its Close button ends the program.
            new PushMessageDlg(UPLOADSTATUS_SUCCESS_MSG,errorFlag);
        } 
        catch (LoginFailedException ex) 
        {
            // This dialog is not disposed here; the message hides it and shows it again on Close,
            // so the user can correct the values and retry.
            new PushMessageDlg(this,ex.getMessage(),1);
        } 
        catch (LocalizedResourceException ex) 
        {
            dispose();
            // After a resource error the dialog is disposed, and Close on the message exits with
            // status 1.
            new PushMessageDlg(ex.getMessage(),1);
        }
        catch (PushFailedException ex) 
        {
            dispose();
            new PushMessageDlg(ex.getMessage(),1);
        }
        catch (Exception ex) 
        {
            dispose();
            new PushMessageDlg(RESOURCE_PUSH_ABNORMALERROR_MSG,1);
        }
    
    }

    /**
     * Sets the dialog center position.
     */
    private void setDialogLocation() 
    {
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
        else {
            Dimension sz = getSize();
          
            Dimension psz = getToolkit().getScreenSize();

            Point ploc = new Point(lx, ly);
            // The offsets wrap at the dialog size: for a 400-pixel-wide dialog lx runs 0, 10, …,
            // 390 and then returns to 0.
            lx = (lx+10) % sz.width;
            ly = (ly+10) % sz.height;
            setLocation(ploc.x + (psz.width/2-sz.width/2),
                        ploc.y + (psz.height/2-sz.height/2));
        }
    }

    /**
     * Receives mouse clicks on both buttons and the doClick fired when Enter is pressed on OK.
     */
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src == okButton) {
           doValidate();
        }
        else if (src == cancelButton) {
            dispose();
            System.exit(0);
        }
    }

    /**
     * Displays the dialog.
     */
    public boolean showDialog() 
    {
        // Because the dialog is modal, this call blocks until the dialog closes, and the method
        // returns true whatever the outcome was.
        setVisible(true);
        return true;
    }

    private JLabel createLabel(String text, int option) {
        JLabel label = new JLabel(text, option);
        label.setFont(labelFont);
        return label;
    }
}
