/*
 * Builds and runs a Swing login window for one server, in one of two modes fixed at construction:
 * plain login (user and password) or expired-password change (user shown read-only, plus current,
 * new and confirm passwords). The constructor lays out the widgets, picks the field to focus,
 * sizes and places the frame, then calls update to set the server text and the secure icon.
 * Callers show it with showDialog, which displays it modally and returns whether the user
 * confirmed. Button clicks, Enter in password fields and window closing set answer, and the first
 * two hide the frame; the getters then read what was entered.
 */
package com.obroren.web.secsan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class LoginDialog extends JFrame implements ActionListener, SecureSANConstants {
    /**
     * Values held in answer; only OK_OPTION lets showDialog and canProceedWithAuthentication
     * return true.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final String HOME_DOMAIN = "HomeDomain";
    public static final String USER_DOMAIN = "UserSpecifiedDomain";
    /**
     * Two labels of the options button; actionPerformed compares its current text with them to
     * decide whether to show or hide the admin-domain panel.
     */
    private static final String MORE_OPTIONS = "Options >>";
    private static final String LESS_OPTIONS = "Options <<";

    private static final Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Codes for focus_option, which setFocus reads each time the window opens or is activated.
     */
    private static final int NAME_FOCUS = 0;
    private static final int PWD_FOCUS = 1;
    private static final int RESOURCE_FOCUS = 2;
    private static final String SECURE_LOGIN_ICON = "images/secure_shield_32.gif";
    /**
     * Column count given to every text and password field, which sets their preferred width.
     */
    private static final int MAX_LEN = 20;

    /**
     * Offset shared by all instances, used only when there is no parent to place the frame
     * relative to; setDialogLocation advances it by 10 pixels per call.
     */
    private static int lx = 0;
    private static int ly = 0;

    private Component parent;
    /**
     * Exactly one of resLabel and resField is created, depending on whether the server name is
     * shown fixed or editable.
     */
    private JLabel resLabel; // non-edit fabric name
    private JLabel loginLabel;
    private JLabel resNameLabel;
    private JTextField resField;
    private JLabel userNameLabel;
    private JLabel pwdNameLabel;
    private JLabel curPwdNameLabel;
    private JTextField userField;
    private JLabel newPwdNameLabel;
    private JLabel confirmPwdNameLabel;
    private JPasswordField pwdField;
    private JPasswordField curPwdField;
    private JPasswordField newPwdField;
    private JPasswordField confirmPwdField;
    private JTextField ADNameField;
    private ButtonGroup ADGroup;
    private JRadioButton homeDomain;
    private JRadioButton userDomain;
    private boolean changePwd = false;
    /**
     * Starts as a fixed placeholder text and is replaced only through setExpiredAccountName.
     */
    private String expiredAccountName = new String("expiredAccountName");
    private JLabel errMsgLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton optionsButton;
    private JButton chgpwdButton;
    private ImageIcon secureIcon;
    private JLabel secureLabel;
    private JPanel loginPanel;
    /**
     * Starts as cancel, so closing the window or hiding it by any path other than OK or the change
     * button leaves the result false.
     */
    private int answer = CANCEL_OPTION;
    private int focus_option = NAME_FOCUS;

    private boolean adCapable = true;

    private JPanel adPanel;

    /**
     * Each shorter constructor passes empty user, password and admin-domain names to the full one;
     * with an empty server name the server is entered in an editable field, even if
     * serverNameEditable is false.
     */
    public LoginDialog(Component parent) {
        this(parent, "", "", "", "", false, false, false, false);
    }

    public LoginDialog(Component parent, boolean changePwd) {
        this(parent, "", "", "", "", false, false, changePwd, false);
    }

    public LoginDialog(Component parent, boolean changePwd, String serverName) {
        this(parent, serverName, "", "", "", false, false, changePwd, false);
    }

    public LoginDialog(Component parent, String serverName) {
        this(parent, serverName, "", "", "", false, false, false, false);
    }

    public LoginDialog(Component parent, String serverName, boolean secure) {
        this(parent, serverName, "", "", "", false, secure, false, false);
    }

    public LoginDialog(Component parent, String serverName, boolean secure, boolean changePwd,
            boolean adCapable) {
        this(parent, serverName, "", "", "", false, secure, changePwd, adCapable);

    }

    /**
     * Rows are counted in row, which goes up after each right-hand field is placed, so labels sit
     * in column 1, fields in column 2 spanning 3 columns, and the secure icon in column 0 of the
     * first row.
     */
    public LoginDialog(Component parent, String serverName, String userName, String password, String ADName,
            boolean serverNameEditable, boolean secure, boolean changePwd, boolean adCapable) {
        setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/webtools.gif")));
        this.changePwd = changePwd;
        if (changePwd) {
            // Title picks one of four constants from the secure flag and the mode.
            setTitle(secure ? LOGIN_DLG_SECURE_LOGIN_PWD_EXP_TITLE : LOGIN_DLG_LOGIN_PWD_EXP_TITLE);
        } else {
            setTitle(secure ? LOGIN_DLG_SECURE_LOGIN_TITLE : LOGIN_DLG_LOGIN_TITLE);
        }

        this.parent = parent;
        Container content = getContentPane();

        content.setLayout(new GridBagLayout());

        loginPanel = new JPanel(new GridBagLayout());
        int row = 0;
        Insets padded_insets = new Insets(0, 6, 6, 0);
        Insets fields_insets = new Insets(0, 6, 6, 12);

        secureIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(SECURE_LOGIN_ICON)));
        loginPanel.add(secureLabel = new JLabel(secureIcon),
                AwtUtil.getGBConstraints(0, row, 1.0, 1.0, 1, 1, new Insets(0, 0, 12, 0), true, false));
        // Fixed 32 by 32 size keeps the icon cell the same when update later removes the icon for
        // a non-secure login.
        secureLabel.setPreferredSize(new Dimension(32, 32));

        if (changePwd) {
            loginPanel.add(
                    loginLabel = createLabel(LOGIN_DLG_LOGIN_PWD_EXP_MSG,
                            SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(1, row++, 1.0, 1.0, 4, 1, new Insets(0, 5, 12, 0), true, false));
        } else {
            loginPanel.add(loginLabel = createLabel(LOGIN_DLG_LOGIN_MSG, SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(1, row++, 1.0, 1.0, 4, 1, new Insets(0, 5, 12, 0), true, false));
        }
        // Ctrl-click on the prompt enables login debugging
        loginLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // Only a press with Control held asks for confirmation and then turns on debug
                // output through Debug.setDebug(true).
                if (me.isControlDown()) {
                    if (JOptionPane.showConfirmDialog(loginPanel, "Do you want to enable login debug?",
                            "Enable Login Debug", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                        System.err.println("Enable secsan debugger");
                        Debug.setDebug(true);
                    }
                }
            }
        });
        // Username, password, fabric name
        setADCapable(adCapable);
        loginPanel.add(resNameLabel = createLabel(LOGIN_DLG_RESOURCE_LABEL, SwingConstants.LEFT),
                AwtUtil.getGBConstraints(1, row, 1.0, 1.0, 1, 1, padded_insets, true, false));
        // A non-blank, non-editable server name becomes a fixed label; a null or blank name, or an
        // editable one, gets a text field, and the first focus then goes to it.
        if ((serverName != null) && (serverName.trim().length() != 0) && !(serverNameEditable)) {
            loginPanel.add(resLabel = createLabel(serverName, SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                            false));
        } else {
            loginPanel.add(resField = new JTextField(MAX_LEN),
                    AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                            false));
            focus_option = RESOURCE_FOCUS;
        }
        loginPanel.add(userNameLabel = createLabel(LOGIN_DLG_USERNAME_LABEL,
                SwingConstants.LEFT), AwtUtil.getGBConstraints(1, row, 1.0, 1.0, 1, 1, padded_insets, true, false));
        loginPanel.add(userField = new JTextField(MAX_LEN),
                AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                        false));
        userNameLabel.setLabelFor(userField);
        userNameLabel.setDisplayedMnemonic('U');
        // Both branches set the same text and colour; in change mode the user name is shown but
        // cannot be edited.
        if (changePwd) {
            userField.setBackground(Color.white);
            userField.setText(userName);
            userField.setEnabled(false);
        } else {
            userField.setBackground(Color.white);
            userField.setText(userName);
        }

        Debug.print("changePwd=" + changePwd);
        // Change mode builds three password fields and no plain one, so pwdField stays null and
        // getPassword returns an empty string; plain mode leaves the three change fields null.
        if (changePwd) {
            // current password
            loginPanel.add(
                    curPwdNameLabel = createLabel(LOGIN_DLG_CURRENT_PASSWORD_LABEL, SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(1, row, 1.0, 1.0, 1, 1, padded_insets, true, false));
            loginPanel.add(curPwdField = new JPasswordField(MAX_LEN),
                    AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                            false));
            curPwdNameLabel.setLabelFor(curPwdField);
            curPwdField.setBackground(Color.white);
            // Enter in any of these fields fires actionPerformed, which forwards it to the change
            // button.
            curPwdField.addActionListener(this);
            // Change mode always starts focus on the current password, replacing the resource
            // choice made above.
            focus_option = PWD_FOCUS;

            // new password
            loginPanel.add(
                    newPwdNameLabel = createLabel(LOGIN_DLG_NEW_PASSWORD_LABEL, SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(1, row, 1.0, 1.0, 1, 1, padded_insets, true, false));
            loginPanel.add(newPwdField = new JPasswordField(MAX_LEN),
                    AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                            false));
            newPwdNameLabel.setLabelFor(newPwdField);
            newPwdField.setBackground(Color.white);
            newPwdField.addActionListener(this);

            // Confirm password
            loginPanel.add(
                    confirmPwdNameLabel = createLabel(LOGIN_DLG_CONFIRM_PASSWORD_LABEL, SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(1, row, 1.0, 1.0, 1, 1, padded_insets, true, false));
            loginPanel.add(confirmPwdField = new JPasswordField(MAX_LEN),
                    AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                            false));
            confirmPwdNameLabel.setLabelFor(confirmPwdField);
            confirmPwdField.setBackground(Color.white);
            confirmPwdField.addActionListener(this);

        } else {

            // password
            loginPanel.add(
                    pwdNameLabel = createLabel(LOGIN_DLG_PASSWORD_LABEL, SwingConstants.LEFT),
                    AwtUtil.getGBConstraints(1, row, 1.0, 1.0, 1, 1, padded_insets, true, false));
            loginPanel.add(pwdField = new JPasswordField(MAX_LEN),
                    AwtUtil.getGBConstraints(2, row++, 1.0, 1.0, 3, 1, fields_insets, GridBagConstraints.WEST, true,
                            false));

            pwdNameLabel.setLabelFor(pwdField);
            pwdNameLabel.setDisplayedMnemonic('P');
            pwdField.setBackground(Color.white);
            pwdField.setText(password);
            pwdField.addActionListener(this);

            // Determine focus
            if (resField == null) {
                focus_option = NAME_FOCUS;
            }

        }

        // Both radio buttons report to actionPerformed, which enables the admin-domain name field
        // only for the user-specified choice.
        ADGroup = new ButtonGroup();
        homeDomain = new JRadioButton("Home Domain", true);
        homeDomain.setActionCommand("HOME_DOMAIN");
        homeDomain.setToolTipText("Login to the default home domain");
        homeDomain.addActionListener(this);
        ADGroup.add(homeDomain);
        userDomain = new JRadioButton("User Specified Domain", false);

        userDomain.setActionCommand("USER_DOMAIN");
        userDomain.setToolTipText("Login to the user specified domain");
        userDomain.addActionListener(this);
        ADGroup.add(userDomain);

        JPanel userDomainPanel = new JPanel(new BorderLayout());
        userDomainPanel.add(userDomain, BorderLayout.WEST);
        ADNameField = new JTextField();
        // homeDomain is always selected at this point, so the name field is disabled only when no
        // admin-domain name was given; any given name is shown and switches the choice to the
        // user-specified domain.
        if ((ADName == null || ADName.trim().length() == 0) && homeDomain.isSelected()) {
            ADNameField.setEnabled(false);
        } else {
            ADNameField.setEnabled(true);
            ADNameField.setText(ADName);
            userDomain.setSelected(true);
        }
        userDomainPanel.add(ADNameField, BorderLayout.CENTER);

        adPanel = new JPanel(new BorderLayout());
        TitledBorder tb = BorderFactory.createTitledBorder("Admin Domain");
        adPanel.setBorder(tb);
        adPanel.add(homeDomain, BorderLayout.NORTH);
        adPanel.add(userDomainPanel, BorderLayout.CENTER);
        // The panel is added only when AD capable, but it stays hidden until the options button is
        // pressed.
        if (isADCapable()) {
            loginPanel.add(adPanel, AwtUtil.getGBConstraints(1, row, 4.0, 1.0, 4, 1, padded_insets, true, false));
        }
        /// Bottom: login, cancel
        JPanel buttPanel = new JPanel(new GridLayout(1, 1, 5, 5));
        JPanel p1 = null;
        JPanel p;
        // Change mode centres the change and cancel buttons in a nested flow panel; plain mode
        // right-aligns OK, cancel and, when AD capable, options.
        if (changePwd) {
            p = new JPanel(new BorderLayout());
            p1 = new JPanel(new FlowLayout());
        } else {
            p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        }

        okButton = new JButton("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        optionsButton = new JButton(MORE_OPTIONS);
        optionsButton.addActionListener(this);

        okButton.setMnemonic('O');
        cancelButton.setMnemonic('C');
        optionsButton.setMnemonic('t');

        // Hidden by default; actionPerformed toggles it and calls pack so the frame grows or
        // shrinks to fit.
        adPanel.setVisible(false);

        chgpwdButton = new JButton("Change Password and Login");
        chgpwdButton.addActionListener(this);

        okButton.setDefaultCapable(true);
        // Makes OK the root pane default button, so Enter in a non-password field fires OK.
        getRootPane().setDefaultButton(okButton);

        if (changePwd) {
            p1.add(chgpwdButton);
            p1.add(cancelButton);
            p.add(p1, BorderLayout.CENTER);

        } else {
            p.add(okButton);
            p.add(cancelButton);
            if (isADCapable()) {
                p.add(optionsButton);
            }
        }
        buttPanel.add(p);

        // Error message
        errMsgLabel = new JLabel(" ", SwingConstants.LEFT);
        errMsgLabel.setForeground(Color.red);
        JPanel statusPanel = new JPanel(new GridBagLayout());
        statusPanel.add(errMsgLabel,
                AwtUtil.getGBConstraints(1, 0, 1.0, 1.0, 4, 1, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, false,
                        true));

        // Glue rows 0 and 7 take spare vertical space above and below; the login panel spans rows
        // 1 to 4, buttons are row 5 and the status line row 6.
        content.add(Box.createVerticalGlue(),
                AwtUtil.getGBConstraints(0, 0, 1.0, 1.0, 1, 1, new Insets(0, 12, 0, 12), true, true));
        content.add(loginPanel,
                AwtUtil.getGBConstraints(0, 1, 1.0, 0.5, 1, 4, new Insets(12, 12, 12, 12), true, false));
        content.add(buttPanel,
                AwtUtil.getGBConstraints(0, 5, 0.5, 0.5, 1, 1, new Insets(0, 20, 12, 20), true, false));
        content.add(statusPanel, AwtUtil.getGBConstraints(0, 6, 1.0, 0.5, 1, 1, new Insets(0, 12, 0, 12), true, false));
        content.add(Box.createVerticalGlue(),
                AwtUtil.getGBConstraints(0, 7, 1.0, 1.0, 1, 1, new Insets(0, 12, 0, 12), true, true));

        // Listeners: window, key
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent we) {
                // Focus is reapplied on every activation, so returning to the window moves the
                // caret to the field chosen by focus_option.
                setFocus();
            }

            @Override
            public void windowActivated(WindowEvent we) {
                setFocus();
            }

            @Override
            public void windowClosed(WindowEvent we) {
                answer = CANCEL_OPTION;
            }

            @Override
            public void windowClosing(WindowEvent we) {
                answer = CANCEL_OPTION;
            }
        });

        // Both keys go through doClick, so Escape and Enter run the same actionPerformed checks as
        // the buttons.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                char ch = e.getKeyChar();
                if (ch == KeyEvent.VK_ESCAPE) {
                    e.consume();
                    cancelButton.doClick();
                } else if (ch == KeyEvent.VK_ENTER) {
                    e.consume();
                    okButton.doClick();
                }
            }
        });

        // Set size and pack
        Dimension frame_d = getPreferredSize();
        // Plain mode clamps the preferred size to between 50 and 500 wide and 50 and 300 high, for
        // example 620 by 180 becomes 500 by 180; pack then sets the frame to its layout's
        // preferred size.
        if (changePwd) {
            setSize(300, 300);
        } else {
            setSize(Math.max(Math.min(frame_d.width, 500), 50), Math.max(Math.min(frame_d.height, 300), 50));
        }
        pack();
        // Set location: relative to the parent, or centered on screen with a shifting offset
        setDialogLocation();
        // Set UI values
        update(serverName, secure);
    }

    /**
     * Shows the shield icon only for a secure login and writes the server name into whichever of
     * resField or resLabel the constructor made.
     */
    public void update(String serverName, boolean secure) {
        if (secure) {
            secureLabel.setIcon(secureIcon);
        } else {
            secureLabel.setIcon(null);
        }
        if (resField != null) {
            resField.setText(serverName);
        } else {
            resLabel.setText(serverName);
        }
        validate();
    }

    /**
     * With a parent the frame is centred on it; otherwise it is centred on the screen and moved by
     * the shared offset, which wraps at the frame's size, for example with a width of 300 lx goes
     * 0, 10, … 290, then back to 0. showDialog calls this again, so each display also advances the
     * offset.
     */
    private void setDialogLocation() {
        if (parent != null) {
            setLocationRelativeTo(parent);
        } else {
            Dimension d1 = getSize();
            Dimension d2 = getToolkit().getScreenSize();
            Point p = new Point(lx, ly);
            lx = (lx + 10) % d1.width;
            ly = (ly + 10) % d1.height;
            setLocation(p.x + (d2.width / 2 - d1.width / 2), p.y + (d2.height / 2 - d1.height / 2));
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Events with no action command are ignored before the source checks.
        if (evt.getActionCommand() == null) {
            return;
        }
        Object source = evt.getSource();

        // The options button only toggles the admin-domain panel and returns, so the frame stays
        // open and answer is unchanged.
        if (source.equals(optionsButton)) {
            if (optionsButton.getText().equals(MORE_OPTIONS)) {
                optionsButton.setText(LESS_OPTIONS);
                adPanel.setVisible(true);
            } else if (optionsButton.getText().equals(LESS_OPTIONS)) {
                optionsButton.setText(MORE_OPTIONS);
                adPanel.setVisible(false);
            }
            pack();
            return;
        }

        // Radio-button clicks only change whether the name field is enabled; they never reach the
        // hide step at the end.
        if (isADCapable() && source == homeDomain) {
            ADNameField.setEnabled(false);

        } else if (isADCapable() && source == userDomain) {
            ADNameField.setEnabled(true);
        } else {

            // OK hides the frame only when validateName passes; on failure it returns with the
            // frame still open and answer unchanged.
            if (source == okButton) {
                if (!validateName()) {
                    return;
                }
                answer = OK_OPTION;
            } else if (source == chgpwdButton) {
                // All three password fields are checked together and every problem is shown in one
                // message box; the frame stays open until all pass.
                String errormsg = new String();
                StringBuffer buffer = new StringBuffer();
                buffer = validatePassword(getCurPassword(), getNewPassword(), getConfirmPassword());
                if (buffer.length() > 0) {
                    errormsg = buffer.toString();

                    JOptionPane.showMessageDialog(parent, errormsg, "Password Error", JOptionPane.ERROR_MESSAGE);

                    return;
                }
                answer = OK_OPTION;
            } else if (source == cancelButton) {
                answer = CANCEL_OPTION;

            } else if (source == pwdField) {
                if (!changePwd) {
                    okButton.doClick(); // Enter is OK, with its checks
                    return;
                }

            } else if (source == confirmPwdField || source == curPwdField || source == newPwdField) {
                if (changePwd) {
                    chgpwdButton.doClick(); // Enter is the change, with its checks
                    return;
                }

            }
            // Every branch that reaches here hides the frame, whether answer is OK or cancel, then
            // clears the status message for the next display.
            setVisible(false);
            clearErrorMessage();
        }
    }

    /**
     * Returns one line per problem, and an empty buffer means the passwords are acceptable. For
     * example all three empty gives four lines: the three empty-field messages plus the
     * same-as-current message, since two empty strings are equal; new equal to confirm and
     * non-empty gives no mismatch line.
     */
    StringBuffer validatePassword(String currentPwd, String newPwd, String confirmPwd) {
        StringBuffer buffer = new StringBuffer();
        if (currentPwd.length() == 0) {
            buffer.append("Please enter current password.\n");
        }
        if (newPwd.length() == 0) {
            buffer.append("Please enter new password.\n");
        }

        if (confirmPwd.length() == 0) {
            buffer.append("Please enter confirmation password.\n");
        }
        if (currentPwd.equals(newPwd)) {
            buffer.append(
                    "Please make sure enter New Password at least one character different than the Current Password.\n");
        }
        if (!confirmPwd.equals(newPwd)) {
            buffer.append("Please make sure enter matching Password and Confirm Password.\n");
        }

        return buffer;
    }

    /**
     * Builds one sentence naming every missing value, with a comma before each name after the
     * first; for example an empty user name and empty password give "Please enter valid User Name,
     * Password". Any entry shows an error box and returns false.
     */
    public boolean validateName() {
        StringBuffer buffer = new StringBuffer();
        boolean pendComma = false;
        if (userField.getText().length() == 0) {
            if (!pendComma) {
                buffer.append("Please enter valid");
                pendComma = true;
            }
            buffer.append(" User Name");
        }
        // In change mode these checks test only whether the fields were created, not what they
        // hold; their contents are checked by validatePassword when the change button is pressed.
        if (changePwd) {
            if (curPwdField == null) {
                if (!pendComma) {
                    buffer.append("Please enter valid");
                    pendComma = true;
                } else {
                    buffer.append(",");
                }
                buffer.append(" Current Password");
            }
            if (newPwdField == null) {
                if (!pendComma) {
                    buffer.append("Please enter valid");
                    pendComma = true;
                } else {
                    buffer.append(",");
                }
                buffer.append(" New Password");
            }
            if (confirmPwdField == null) {
                if (!pendComma) {
                    buffer.append("Please enter valid");
                    pendComma = true;
                } else {
                    buffer.append(",");
                }
                buffer.append(" Confirm Password");
            }
        } else {
            if (pwdField.getPassword() == null || pwdField.getPassword().length == 0) {
                if (!pendComma) {
                    buffer.append("Please enter valid");
                    pendComma = true;
                } else {
                    buffer.append(",");
                }
                buffer.append(" Password");
            }
        }
        // The admin-domain name is required only when AD capable and the user-specified domain is
        // chosen.
        if (isADCapable()) {
            if (userDomain.isSelected()) {
                if (ADNameField.getText().length() == 0) {
                    if (!pendComma) {
                        buffer.append("Please enter valid");
                        pendComma = true;
                    } else {
                        buffer.append(",");
                    }
                    buffer.append(" Admin Domain Name");
                }
            }
        }
        if (buffer.length() > 0) {
            JOptionPane.showMessageDialog(AwtUtil.getParentFrame(this), buffer.toString(), "Login Failed",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Places the frame again, shows it modally over the parent's frame, and once shown returns
     * true only if the user ended with OK or a successful change.
     */
    public boolean showDialog() {
        setDialogLocation();
        // a frame: shown as modal, so that the answer is there on return
        ModalFrameUtil.showAsModal(this, AwtUtil.getParentFrame(parent));
        return (answer == OK_OPTION);
    }

    /**
     * Reads the same result as showDialog without showing the frame again.
     */
    public boolean canProceedWithAuthentication() {
        return (answer == OK_OPTION);
    }

    private void setFocus() {
        switch (focus_option) {
        case NAME_FOCUS:
            userField.grabFocus();
            break;
        case PWD_FOCUS:
            // In change mode pwdField is null, so the current-password field takes focus instead.
            if (pwdField != null) {
                pwdField.grabFocus();
            } else if (curPwdField != null) {
                curPwdField.grabFocus();
            }
            break;
        case RESOURCE_FOCUS:
            if (resField != null) {
                resField.grabFocus();
            }
            break;
        default:
            break;
        }
    }

    private JLabel createLabel(String str, int align) {
        return new JLabel(str, align);
    }

    public String getSwitchAddress() {
        // Reads the editable field when there is one, otherwise the fixed label set by update.
        return resField != null ? resField.getText() : resLabel.getText();
    }

    public String getUsername() {
        return (userField != null) ? userField.getText() : "NoUsername";
    }

    public void setUserName(String name) {
        if (name == null) {
            userField.setText("");
        } else {
            userField.setText(name);
        }
        validate();
    }

    public String getExpiredAccountName() {
        return expiredAccountName;
    }

    /**
     * Both branches store the given name; a null argument reaches the first branch only when the
     * stored name is already null.
     */
    public void setExpiredAccountName(String accountName) {
        if (expiredAccountName == null) {
            expiredAccountName = new String(accountName);
        } else {
            expiredAccountName = accountName;
        }

    }

    /**
     * Each password getter returns an empty string when its field was not built for the current
     * mode, so callers and validatePassword never see null.
     */
    public String getPassword() {
        return (pwdField != null) ? new String(pwdField.getPassword()) : new String("");
    }

    public String getCurPassword() {
        return (curPwdField != null) ? new String(curPwdField.getPassword()) : new String("");
    }

    public String getNewPassword() {
        return (newPwdField != null) ? new String(newPwdField.getPassword()) : new String("");
    }

    public String getConfirmPassword() {
        return (confirmPwdField != null) ? new String(confirmPwdField.getPassword()) : new String("");
    }

    public String getADName() {
        return (ADNameField != null) ? ADNameField.getText() : "NoADName";
    }

    public boolean isHomeADSelected() {
        if (homeDomain.isSelected()) {
            return true;
        }
        return false;
    }

    public boolean isADCapable() {
        return adCapable;
    }

    public void setADCapable(boolean capable) {
        adCapable = capable;
    }

    /**
     * Clears only the fields of the mode held by changePwd, resets each caret to the start, and
     * sets focus to a password field for the next activation.
     */
    public void clearPassword() {
        if (changePwd) {
            if (curPwdField != null) {
                curPwdField.setText("");
                curPwdField.getCaret().setDot(0);
            }
            if (newPwdField != null) {
                newPwdField.setText("");
                newPwdField.getCaret().setDot(0);
            }
            if (confirmPwdField != null) {
                confirmPwdField.setText("");
                confirmPwdField.getCaret().setDot(0);
            }
        } else {
            if (pwdField != null) {
                pwdField.setText("");
                pwdField.getCaret().setDot(0);
            }
        }

        validate();
        focus_option = PWD_FOCUS;
    }

    /**
     * Clears the user name too; focus_option is set after clearPassword so the user field, not the
     * password field, gets focus next.
     */
    public void clear() {
        userField.setText("");
        userField.getCaret().setDot(0);
        clearPassword();
        focus_option = NAME_FOCUS;
    }

    private void clearErrorMessage() {
        errMsgLabel.setText("");
        validate();
    }

    /**
     * The message is prefixed with the LOGIN_DLG_ERR_LABEL constant and shown in red in the status
     * row until the frame is hidden by actionPerformed.
     */
    public void setErrorMessage(String message) {
        errMsgLabel.setText(LOGIN_DLG_ERR_LABEL + message);
        validate();
    }

    /**
     * Only changes the flag read by actionPerformed, validateName and clearPassword; the fields
     * and buttons built by the constructor for the other mode stay as they are.
     */
    public void setChangePwd(boolean changePwd) {
        this.changePwd = changePwd;
    }

    public boolean getChangePwd() {
        return changePwd;
    }

}
