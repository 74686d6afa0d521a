/*
 * Writes a child's cell, span, anchor, fill, insets and weights into a shared GridBagConstraints
 * and adds the child with them.
 */
package com.obroren.common.gui.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a container laid out by a GridBagLayout.
 */
public class LayoutHelper {

	public static void addComp(Container parent, Component comp, GridBagConstraints gbc, int gridx, int gridy,
			int gridwidth, int gridheight, int anchor, int fill, Insets insets, double weightx, double weighty) {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		// GridBagLayout keeps its own copy of gbc here, so later changes to gbc leave this child's
		// constraints as they are.
		parent.add(comp, gbc);
	}
}
