/*
 * Shows the license text from a classpath resource in a read-only, scrolled text pane, with a
 * question and Yes and No buttons below it. Yes sets the FirmwareObj state to 0 and No sets it to
 * 2. Either button then disposes the window that holds this panel, so the panel must be inside a
 * window before a button is pressed. Callers read the choice from the FirmwareObj afterwards.
 */
package com.obroren.ezsetup.util;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class EulaEnforcement extends JPanel {

    private static final long serialVersionUID = 1L;
    private FirmwareObj firmwareObj;
    private JTextPane eulaTextPane;
    private JLabel agreeMsgLabel;
    private JButton okButton;
    /**
     * Blank text used by getEmptyLabel for the spacer labels placed between the text pane, the
     * question and the buttons.
     */
    private String EMPTY_STRING = "                                                                                             ";
    private JButton cancelButton;
    private FirmwareObj getFirmwareObj() {
		return firmwareObj;
	}
    private static final String EULA_QUESTION ="Do you accept and agree to the terms outlined in the End User License Agreement (EULA) for this product?";
    private static final String YES_LABEL ="Yes";
    private static final String NO_LABEL ="No";

    public EulaEnforcement(FirmwareObj firmwareObj) {
    	System.out.println("EulaEnforcement invoked ...");
    	this.firmwareObj = firmwareObj;
		StringBuilder sb = new StringBuilder();
		// Any failure while reading, including a missing resource, is only logged; the pane then
		// shows whatever text was read, possibly none.
		try {
			System.out.println("Loading EULA text message from EULA.txt file ....");
			String fileName = "EULA.txt";
			InputStream in = getClass().getResourceAsStream("/com/obroren/pm/ezsetup/images/"+fileName);
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				// Each line gets a space and a newline appended, because readLine strips line
				// terminators.
				sb.append(line + " \n");
			}
			br.close();
		} catch (Exception e) {
			System.out.println("Error in EULA file loading "+e.getMessage());
		}

		eulaTextPane = new JTextPane();
		JScrollPane scrollPane = new JScrollPane(eulaTextPane);
		eulaTextPane.setText(sb.toString());
		// Moves the caret to the start so the scroll pane opens at the top of the text rather than
		// at its end.
		eulaTextPane.setCaretPosition(0);
		eulaTextPane.setPreferredSize(new Dimension(600, 289));
		scrollPane.setPreferredSize(new Dimension(600, 289));
		eulaTextPane.setEditable(false);

        okButton = new JButton(YES_LABEL);
        okButton.setActionCommand("OK");
        agreeMsgLabel = new JLabel(EULA_QUESTION);
        cancelButton = new JButton(NO_LABEL);
        cancelButton.setActionCommand("cancel");
        // The listeners need the panel itself to find its enclosing window, since inside the
        // anonymous classes this refers to the listener.
        final JPanel jDialog = this;
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	FirmwareObj firmwareObj = getFirmwareObj();
                firmwareObj.setState(0);
                Window window = SwingUtilities.getWindowAncestor(jDialog);
                window.dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	FirmwareObj firmwareObj = getFirmwareObj();
            	firmwareObj.setState(2);
                Window window = SwingUtilities.getWindowAncestor(jDialog);
                window.dispose();
            }
        });
		setPreferredSize(new Dimension(620, 404));
        add(scrollPane);
        add(getEmptyLabel());
        add(getEmptyLabel());
        add(agreeMsgLabel);
        add(getEmptyLabel());
        add(getEmptyLabel());
        JPanel jPanel = new JPanel();
        jPanel.add(okButton);
        jPanel.add(cancelButton);
        add(jPanel);
        eulaTextPane.setBounds(10, 10, 600, 290);
        jPanel.setBounds(315, 370, 60, 25);
        System.out.println("EULA file loading completed ");
    }
    private JLabel getEmptyLabel(){
    	return new JLabel(EMPTY_STRING);
    }
}
