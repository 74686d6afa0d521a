package com.obroren.common.ui.components;

import javax.swing.JOptionPane;

/**
 * A JOptionPane whose message wraps at a number of characters a line.
 */
public class MultiLineOptionPane extends JOptionPane {

	private final int maxCharsPerLine;

	public MultiLineOptionPane(int maxCharsPerLine) {
		this.maxCharsPerLine = maxCharsPerLine;
	}

	public int getMaxCharactersPerLineCount() {
		return maxCharsPerLine;
	}
}
