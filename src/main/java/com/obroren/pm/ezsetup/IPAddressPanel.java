/*
 * Swing panel for entering an IP address as four numeric text fields separated by gray delimiter
 * labels, offered as a single string through the clipboard. The constructor fills in the
 * delimiter, then builds the fields, then lays them out, and that order matters because both later
 * steps read the delimiter. Each field except the last carries a key listener. Typing the
 * delimiter at the end of a field moves focus onward, and Ctrl+V sends a "paste" command back to
 * the panel. The accessors join, split or parse the four fields; the string forms always use a dot
 * regardless of the delimiter.
 */
package com.obroren.pm.ezsetup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

/**
 * The panel allows a user to enter and edit an IP address.
 */
public class IPAddressPanel extends JPanel
                            implements ClipboardOwner,
                                       Transferable,
                                       ActionListener {
    private static final long serialVersionUID = 1L;
    protected static final char DOT_CHAR = '.';
    protected JTextField field0;
    protected JTextField field1;
    protected JTextField field2;
    protected JTextField field3;
    /**
     * Read by registerDelimterListener and layoutDelimter, so it must be set before initFields and
     * initLayout run.
     */
    protected char delimter;
    
    /**
     * Creates an IP Address panel with the default delimter (.)
     */
    
    public IPAddressPanel() {
        delimter = DOT_CHAR;
        initFields();
        initLayout();
    }

    protected void initFields() {
    	// The first octet's document gets a lower bound of 1, the others 0; field3 gets no
    	// delimiter listener, so focus never moves past it and its Ctrl+V does not paste.
    	field0 = createBoundedField(new Integer(1), new Integer(255));
        registerDelimterListener(field0, delimter);
    	field1 = createBoundedField(new Integer(0), new Integer(255));
        registerDelimterListener(field1, delimter);
        field2 = createBoundedField(new Integer(0), new Integer(255));
        registerDelimterListener(field2, delimter);
        field3 = createBoundedField(new Integer(0), new Integer(255));
    }
    
    
    
    /**
     * Registers a key listener that will move focus to the next
     * text field if the user presses the specified delimter
     */
    protected void registerDelimterListener(JTextField fld, char delimter) {
        fld.addKeyListener(new FocusTransferListener(fld, delimter, this));
    }
    
    /**
     * The listener for when the user presses the delimter key.
     */
    
    @SuppressWarnings("unused")
	class FocusTransferListener implements KeyListener {

        private JTextField field;
        private char delimter;
        /**
         * The panel itself, which receives the synthetic "copy" and "paste" commands.
         */
        ActionListener actionListener;
        
        public FocusTransferListener(JTextField field, 
                                     char delimter,
                                     ActionListener actionListener) {
            this.field = field;
            this.actionListener = actionListener;
            this.delimter = delimter;
        }
        
        public void keyReleased(KeyEvent e) {
        }
        
        /**
         * Control+C and Control+V are reported as action commands rather than handled locally, so
         * the panel decides what each does; only "paste" has an effect.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) {
                actionListener.actionPerformed(
                  new ActionEvent(this, 0, "copy"));
            } else if (e.getKeyCode() == KeyEvent.VK_V && e.isControlDown()) {
                actionListener.actionPerformed(
                  new ActionEvent(this, 0, "paste"));
            }
        }
        
        public void keyTyped(KeyEvent e) {
            // A document's end position is its length plus one, so this tests that the caret sits
            // after the last character. For example, with "192" the end offset is 4 and the caret
            // is at 3, so focus moves on. A delimiter typed mid-text does not move focus.
            if (e.getKeyChar() == delimter && 
                field.getDocument().getEndPosition().getOffset() - 1 == 
                  field.getCaretPosition()) {
                field.transferFocus();
            }
        }
    }
    
    /**
     * Creates an IP Address panel with a default IP address
     */
    
    public IPAddressPanel(String[] ip) {
        // The array needs at least four elements; a shorter one throws
        // ArrayIndexOutOfBoundsException after the fields are already built.
        this();
        field0.setText(ip[0]);
        field1.setText(ip[1]);
        field2.setText(ip[2]);
        field3.setText(ip[3]);
    }
    
    protected void initLayout() {
        setLayout(new GridBagLayout());
        setBackground(Color.white);
        setBorder(BorderFactory.createLoweredBevelBorder());
        GridBagConstraints gc = new GridBagConstraints();
        // Because layoutText and layoutDelimter increment gridx before adding, the seven
        // components land in columns 1 to 7 in field, delimiter, field order.
        gc.gridx = 0;
        gc.ipadx = 0;

        layoutText(field0, gc);
        layoutDelimter(gc);
        
        layoutText(field1, gc);
        layoutDelimter(gc);

        layoutText(field2, gc);
        layoutDelimter(gc);
        
        layoutText(field3, gc);  
    }
    
    protected void layoutText(JTextField fld, GridBagConstraints gc) {
        fld.setBorder(null);
        gc.gridx += 1;
        add(fld, gc);
    }
    
    protected void layoutDelimter(GridBagConstraints gc) {
        JLabel c = new JLabel(String.valueOf(delimter));
        Dimension dim = c.getPreferredSize();
        // The label is held to the glyph's width plus one pixel so the octets sit close together
        // like a single address.
        int width = c.getFontMetrics(c.getFont()).charWidth(delimter);
        dim.setSize(width + 1, dim.getHeight());
        c.setMaximumSize(dim);
        c.setMinimumSize(dim);    
        c.setBorder(null);
        c.setBackground(Color.white);
        c.setForeground(Color.gray);
        c.setOpaque(true);
        
        gc.gridx += 1;
        add(c, gc);
    }
    
    /**
     * Creates a text field that accepts only numbers in the range [n1, n2]
     * @param n1 The lower number in the accepted range
     * @param n2 The upper number in the accepted range
     */
    
    public JTextField createBoundedField(Number n1, Number n2) {
        Document doc = new BoundedNumberDocument(n1, n2);
        // The field starts empty with 3 columns, enough for one octet, and its text comes from the
        // bounded document.
        JTextField field = new JTextField(doc, "", 3);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        return field;
    }
    
    /**
     * Sets the range of an octet.
     * @param minNumber The minimum number that can be entered in the octet.
     * @param maxNumber The maximum number that can be entered in the octet.
     */
    
    public void setRange(int fieldIndex, int minNumber, int maxNumber) {

        // An index outside 0 to 3 leaves field null and the call does nothing. Otherwise the
        // field's document is replaced, so its text now comes from the new document while its key
        // listeners stay attached.
        JTextField field = null;
        switch(fieldIndex) {
            case 0 : field = field0; break;
            case 1 : field = field1; break;
            case 2 : field = field2; break;
            case 3 : field = field3; break;
        }
        if(field != null) {
            Document doc = new BoundedNumberDocument(new Integer(minNumber), 
                                                     new Integer(maxNumber));
            field.setDocument(doc);
	    }
    }
    
    public String getText() {
        StringBuffer sb = new StringBuffer();
        String data = field0.getText();
        if(data != null)
            data = data.trim();
        else
            data = "";
        // Each octet is trimmed and null becomes empty, so "10", "", "0", "1" gives "10..0.1".
        sb.append(data + ".");
        data = field1.getText();
        if(data != null)
            data = data.trim();
        else 
            data = "";    
        sb.append(data + ".");
        data = field2.getText();
        if(data != null)
            data = data.trim();
        else
            data = "";    
        sb.append(data + ".");
        data = field3.getText();
        if(data != null)
            data = data.trim();
        else
            data = "";    
        sb.append(data);
        // Four empty fields would otherwise yield "..."; they are reported as an empty string
        // instead.
        if(sb.toString().equals("..."))
            sb = new StringBuffer("");
        return sb.toString();
    }
    
    public int[] getIpInArray() {        
        // Parsing stops at the first field that fails, untrimmed. Fields already parsed keep their
        // values and later ones keep these defaults, so an empty third field gives {a, b, 255, 0}.
        int ip[] = {255, 255, 255, 0};
        try {
            ip[0] = Integer.parseInt(field0.getText());
            ip[1] = Integer.parseInt(field1.getText());
            ip[2] = Integer.parseInt(field2.getText());
            ip[3] = Integer.parseInt(field3.getText());
        }
        catch(NumberFormatException e){
        }

        return ip;
    }

    public String [] getIpInString() {
        // Returns the raw, untrimmed field texts.
        String ip[] = {"", "", "", ""};
        ip[0] = field0.getText();
        ip[1] = field1.getText();
        ip[2] = field2.getText();
        ip[3] = field3.getText();
        return ip;
    }
    
    public void setText(String ipAddress) {
        if(ipAddress == null || ipAddress.equals("")){
            field0.setText("");
            field1.setText("");
            field2.setText("");
            field3.setText("");
            return;
        }
        // The recursive call empties all four fields so a short address leaves no stale octets.
        setText(""); // no octet of the last address stays
        // StringTokenizer skips empty tokens and extra tokens are ignored. "10..1" fills field0
        // with 10 and field1 with 1 and leaves the rest empty.
        StringTokenizer stk = new StringTokenizer(ipAddress, ".");
        try {
            String fieldData = stk.nextToken();
            field0.setText(fieldData);
            fieldData = stk.nextToken();
            field1.setText(fieldData);
            fieldData = stk.nextToken();
            field2.setText(fieldData);        
            fieldData = stk.nextToken();
            field3.setText(fieldData);    
        }
        catch(NoSuchElementException e){
        }
    }
    
    public void setText(int fieldIndex, int value) {
        setText(fieldIndex, Integer.toString(value));
    }
    
    public void setText(int fieldIndex, String value) {
        // An index outside 0 to 3 leaves field null, so the call below throws
        // NullPointerException.
        JTextField field = null;
        switch(fieldIndex) {
            case 0 : field = field0; break;
            case 1 : field = field1; break;
            case 2 : field = field2; break;
            case 3 : field = field3; break;
        }
        field.setText(value);
    }
    
    public InetAddress getAddress() throws UnknownHostException {
        // Texts are joined untrimmed; InetAddress.getByName throws UnknownHostException if the
        // resulting string cannot be resolved.
        StringBuffer sb = new StringBuffer();
        sb.append(field0.getText() + ".");
        sb.append(field1.getText() + ".");
        sb.append(field2.getText() + ".");
        sb.append(field3.getText());
        return InetAddress.getByName(sb.toString()); 
    }
    
    public void setEnabled(int fieldIndex, boolean enabled) {
        // The panel's own enabled state changes as well as the chosen field's; an index outside 0
        // to 3 changes only the panel.
        super.setEnabled(enabled);
        if(fieldIndex == 0)
            field0.setEnabled(enabled);
        if(fieldIndex == 1)
            field1.setEnabled(enabled);
        if(fieldIndex == 2)
            field2.setEnabled(enabled);
        if(fieldIndex == 3)
            field3.setEnabled(enabled);  
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field0.setEnabled(enabled);
        field1.setEnabled(enabled);   
        field2.setEnabled(enabled);
        field3.setEnabled(enabled);
    }
    
    public boolean isAddressComplete() {
        // Only non-blank text is required; the values' ranges are not checked here.
        if(field0.getText() == null || field0.getText().trim().length() == 0)
            return false;
        if(field1.getText() == null || field1.getText().trim().length() == 0)
            return false;   
        if(field2.getText() == null || field2.getText().trim().length() == 0)
            return false;
        if(field3.getText() == null || field3.getText().trim().length() == 0)
            return false;
        return true;
    }
    
/* Clipboard support */
    
    /**
    * Empty implementation of the ClipboardOwner interface. 
    */
    public void lostOwnership( Clipboard clipboard, Transferable contents) {}
    
    /**
    * Returns the array of DataFlavor objects being used to transfer
    * the data. 
    * @return The array of data flavors
    */
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] df = {DataFlavor.stringFlavor};
        return df;
    }
    
    /**
    * Returns whether or not the specified data flavor is supported for
    * this object. 
    * @param flavor The requested flavor for the data.
    * @return boolean indicating wjether or not the data flavor is supported 
    **/
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DataFlavor.stringFlavor);
    }
    
    /**
    * Transfers the data in the specified format. 
    * @param flavor The requested flavor for the data
    */  
    public Object getTransferData(DataFlavor flavor) throws 
                         UnsupportedFlavorException, IOException {
        // Unsupported flavors return null rather than throwing UnsupportedFlavorException.
        if(flavor.equals(DataFlavor.stringFlavor))
            return getText();
        return null;
    }
    
    private void paste() {
        try {
            Clipboard c =  getToolkit().getSystemClipboard();
            // Passing the panel as requestor; a null result or a non-text clipboard leaves the
            // fields unchanged.
            Transferable t = c.getContents(this);
            if (t != null) {
                Reader rd = DataFlavor.stringFlavor.getReaderForText(t);
                if(rd != null) {
                    // Only the first line of the clipboard text is used, and it is parsed by
                    // setText(String). Any exception during reading is swallowed, so a failed
                    // paste changes nothing.
                    String str = new BufferedReader(rd).readLine();
                    if (str != null)
                        setText(str);
                }
            }
        }
        catch (Exception e) {

        }
    }
    
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // The "copy" command sent by Control+C has no effect in this method.
        if(cmd.equals("copy")) {
           // copying is not handled here
        } else if (cmd.equals("paste")) {
            paste();
        }
        
    }
    
    public void requestFocus() {
        // Focus goes to the first octet, so a caller focusing the panel starts typing at the
        // beginning.
        field0.requestFocus();
    }
	
}
