package com.obroren.common.ui.components;

import javax.swing.JTextField;

/**
 * A text field with a help text, shown as its tool tip.
 */
public class BTextField extends JTextField {

	public BTextField() {
		super();
	}

	public BTextField(String text) {
		super(text);
	}

	public void setHelpText(String help) {
		setToolTipText(help);
	}
}
