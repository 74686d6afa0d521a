/*
 * Builds GridBagConstraints for Swing layouts and finds the frame or glass pane around a
 * component. Every getGBConstraints overload fills in defaults and ends at the twelve-argument
 * form, which resets one shared static constraints object through getDefaultGC and then overwrites
 * its fields. Because the same instance is returned each time, a caller must pass it to the layout
 * before the next call changes it.
 */
package com.obroren.web.secsan;

import com.obroren.web.common.GlassPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class AwtUtil {
	
	/**
	 * Static initialisation order matters: the constants below read this instance's initial
	 * insets, anchor and padding before any call alters it.
	 */
	private static GridBagConstraints sharedConstraints = new GridBagConstraints();
	/**
	 * Same Insets object the shared instance started with, so editing the insets of a returned
	 * constraint in place changes this default.
	 */
	private static final Insets DEFAULT_INSETS = sharedConstraints.insets;
	private static final int DEFAULT_ANCHOR = sharedConstraints.anchor;
	private static final int DEFAULT_IPAD_X = sharedConstraints.ipadx;
	private static final int DEFAULT_IPAD_Y = sharedConstraints.ipady;
	
	public static GridBagConstraints getDefaultGC() {
		sharedConstraints.gridx = 0;
		sharedConstraints.gridy = 0;
		sharedConstraints.weightx = 1.0;
		sharedConstraints.weighty = 1.0;
		sharedConstraints.anchor = GridBagConstraints.CENTER;
		sharedConstraints.gridwidth = 1;
		sharedConstraints.gridheight = 1;
		sharedConstraints.fill = GridBagConstraints.BOTH;
		sharedConstraints.insets = DEFAULT_INSETS;
		sharedConstraints.ipadx = DEFAULT_IPAD_X;
		sharedConstraints.ipady = DEFAULT_IPAD_Y;
		return sharedConstraints;
	}
	
	public static GridBagConstraints getGBConstraints(int gx, int gy,
			double wx, double wy, int gw, int gh,
			boolean fillX, boolean fillY) {
		return getGBConstraints(gx,gy,wx,wy,gw,gh, DEFAULT_INSETS, fillX, fillY);
	}
	
	public static GridBagConstraints getGBConstraints(int gx, int gy,
			double wx, double wy, int gw, int gh, Insets insets,
			boolean fillX, boolean fillY) {
		return getGBConstraints(gx,gy,wx,wy,gw,gh,insets, DEFAULT_ANCHOR, fillX, fillY);
	}
	
	public static GridBagConstraints getGBConstraints(int gx, int gy,
			double wx, double wy, int gw, int gh, Insets insets, int anchor, 
			boolean fillX, boolean fillY) {
		return getGBConstraints(gx,gy,wx,wy,gw,gh, DEFAULT_IPAD_X, DEFAULT_IPAD_Y,
					insets, anchor, fillX, fillY);
	}
	
	public static GridBagConstraints getGBConstraints(int gx, int gy,
			double wx, double wy, int gw, int gh, int ipadx, int ipady, Insets insets, int anchor, 
			boolean fillX, boolean fillY) {
		GridBagConstraints gbc = getDefaultGC();
		
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		gbc.insets = insets;
		gbc.anchor = anchor;

		// Maps the two flags to a fill value: only fillX gives HORIZONTAL, only fillY gives
		// VERTICAL, and neither gives NONE.
		if (fillX && fillY) gbc.fill = GridBagConstraints.BOTH;
		else if (fillX) gbc.fill = GridBagConstraints.HORIZONTAL;
		else if (fillY) gbc.fill = GridBagConstraints.VERTICAL;
		else gbc.fill = GridBagConstraints.NONE;
		return gbc;
	}

	/**
	  *
	  * Get the next parent Frame of component 
	  *
	  */
	public static Frame getParentFrame(Component c) {
		// Walks up the parent chain; returns the component itself if it is a Frame, or null when
		// no ancestor is one.
		while (c != null && !(c instanceof Frame)) 
			c = c.getParent();
		return (Frame)c;
	}
	
	public static GlassPane getGlassPane(Container c) {
		JRootPane rp = SwingUtilities.getRootPane(c);
		if (rp == null) throw new IllegalArgumentException("Invalid component, cannot set glass pane:"+c);
		Component g = rp.getGlassPane();
		if (g == null || !(g instanceof GlassPane)) {
			g = new GlassPane(c);		
		} 
		return (GlassPane)g;
	}

}
