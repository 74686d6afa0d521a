package com.obroren.wtcommon.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * A label whose text wraps to the label's width: its lines break where "\n"
 * stands and where the width ends.
 */
public class FlexTextLabel extends JLabel {

	/** The width the text wraps to before the label has been laid out. */
	private static final int DEFAULT_WIDTH = 420;

	public FlexTextLabel() {
		this("");
	}

	public FlexTextLabel(String text) {
		this(text, LEADING);
	}

	public FlexTextLabel(String text, int alignment) {
		super("", alignment);
		setText(text);
	}

	/** Sets the text; plain text is turned into HTML that wraps. */
	public void setText(String text) {
		if (text == null || text.length() == 0 || BasicHTML.isHTMLString(text)) {
			super.setText(text);
			return;
		}
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		super.setText("<html>" + html + "</html>");
	}

	/**
	 * @return the width of the text on one line if it fits the default width,
	 *         else the width of the label (the default width before it is laid
	 *         out), and the height the text needs wrapped to that width
	 */
	public Dimension getPreferredSize() {
		View view = (View) getClientProperty(BasicHTML.propertyKey);
		if (view == null || isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Insets insets = getInsets();
		int extra = insets.left + insets.right + (getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap());
		int natural = (int) Math.ceil(view.getView(0).getPreferredSpan(View.X_AXIS)) + extra;
		int width = natural <= DEFAULT_WIDTH ? natural : Math.min(natural, getWidth() > 0 ? getWidth() : DEFAULT_WIDTH);
		view.setSize(Math.max(1, width - extra), 0);
		int height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
		if (getIcon() != null) {
			height = Math.max(height, getIcon().getIconHeight());
		}
		return new Dimension(width, height + insets.top + insets.bottom);
	}

	public Dimension getMinimumSize() {
		Dimension pref = getPreferredSize();
		return new Dimension(Math.min(10, pref.width), pref.height);
	}

	/**
	 * Lays the label out again, once the layout going on has ended, when its
	 * width changes, so that its height follows.
	 */
	public void setBounds(int x, int y, int width, int height) {
		boolean widthChanged = width != getWidth();
		super.setBounds(x, y, width, height);
		if (widthChanged && getClientProperty(BasicHTML.propertyKey) != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					revalidate();
					repaint();
				}
			});
		}
	}
}
