/*
 * Every public method hands its arguments to show(), which builds a MultiLineOptionPane given
 * MAX_LINE, shows it in a dialog, disposes the dialog and turns the pane's value into an int
 * option code. showMessageDlg passes DEFAULT_OPTION and drops that code, while the confirm methods
 * return it; the four-argument showConfirmDlg fixes the buttons to Yes/No.
 */
package com.obroren.wtcommon.gui;

import com.obroren.common.ui.components.MultiLineOptionPane;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * JOptionPane's dialogs whose long messages wrap.
 */
public class FlexOptionPane {

	/** The longest line of a message, in characters. */
	private static final int MAX_LINE = 80;

	public static void showMessageDlg(Component parent, String msg, String title, int messageType) {
		show(parent, msg, title, JOptionPane.DEFAULT_OPTION, messageType);
	}

	/** A Yes/No question: returns JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION. */
	public static int showConfirmDlg(Component parent, String msg, String title, int messageType) {
		return showConfirmDlg(parent, msg, title, JOptionPane.YES_NO_OPTION, messageType);
	}

	public static int showConfirmDlg(Component parent, String msg, String title, int optionType, int messageType) {
		return show(parent, msg, title, optionType, messageType);
	}

	public static int showConfirmDialog(Component parent, String msg, String title, int optionType, int messageType) {
		return show(parent, msg, title, optionType, messageType);
	}

	private static int show(Component parent, String msg, String title, int optionType, int messageType) {
		MultiLineOptionPane pane = new MultiLineOptionPane(MAX_LINE);
		pane.setMessage(msg);
		pane.setMessageType(messageType);
		pane.setOptionType(optionType);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		// The value is read after the dialog is disposed. Anything other than an Integer, such as
		// a value that was never set, becomes CLOSED_OPTION.
		Object value = pane.getValue();
		return (value instanceof Integer) ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
	}
}
