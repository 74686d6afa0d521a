package com.obroren.wtcommon.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * JOptionPane's dialogs whose long messages wrap.
 */
public class FlexOptionPane {

	/** The longest line of a message, in characters. */
	private static final int MAX_LINE = 80;

	public static void showMessageDlg(Component parent, String msg, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, wrap(msg), title, messageType);
	}

	/** A Yes/No question: returns JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION. */
	public static int showConfirmDlg(Component parent, String msg, String title, int messageType) {
		return showConfirmDlg(parent, msg, title, JOptionPane.YES_NO_OPTION, messageType);
	}

	public static int showConfirmDlg(Component parent, String msg, String title, int optionType, int messageType) {
		return JOptionPane.showConfirmDialog(parent, wrap(msg), title, optionType, messageType);
	}

	public static int showConfirmDialog(Component parent, String msg, String title, int optionType, int messageType) {
		return showConfirmDlg(parent, msg, title, optionType, messageType);
	}

	/** Breaks the lines of the message that are longer than MAX_LINE at their spaces. */
	static String wrap(String msg) {
		if (msg == null) {
			return null;
		}
		StringBuffer out = new StringBuffer();
		String[] lines = msg.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				out.append('\n');
			}
			int col = 0;
			String[] words = lines[i].split(" ");
			for (int j = 0; j < words.length; j++) {
				if (col > 0 && col + 1 + words[j].length() > MAX_LINE) {
					out.append('\n');
					col = 0;
				} else if (j > 0) {
					out.append(' ');
					col++;
				}
				out.append(words[j]);
				col += words[j].length();
			}
		}
		return out.toString();
	}
}
