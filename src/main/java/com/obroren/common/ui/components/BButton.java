package com.obroren.common.ui.components;

import javax.swing.JButton;

/**
 * A button of the program's screens.
 */
public class BButton extends JButton {

	public BButton(String text) {
		super(text);
	}
}
