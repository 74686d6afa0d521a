package com.obroren.common.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel laid out by a GridBagLayout.
 */
public class BPanel extends JPanel {

	/** A row that fills the width of the panel. */
	public static final GridBagConstraints H_FILLER_CONSTRAINTS = new GridBagConstraints(0, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(2, 0, 2, 0), 0, 0);

	public BPanel() {
		super(new GridBagLayout());
	}
}
