package com.obroren.common.ui.components;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A window that shows the progress of a program's start: a message, a bar
 * of steps and the activity going on.
 */
public class BProgressWindow extends JDialog {

	private final JProgressBar bar = new JProgressBar();

	private final JLabel activity = new JLabel(" ");

	public BProgressWindow(String message, String title, Frame owner) {
		super(owner, title, false);
		JPanel p = new JPanel(new BorderLayout(0, 8));
		p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		p.add(new JLabel(message), BorderLayout.NORTH);
		p.add(bar, BorderLayout.CENTER);
		p.add(activity, BorderLayout.SOUTH);
		getContentPane().add(p);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/** Shows the window with a bar of the given number of steps. */
	public void start(int steps) {
		bar.setMinimum(0);
		bar.setMaximum(steps);
		bar.setValue(0);
		pack();
		setSize(Math.max(getWidth(), 360), getHeight());
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void increaseProgress() {
		bar.setValue(bar.getValue() + 1);
	}

	public void setActivity(String text) {
		activity.setText(text);
	}

	public void stop() {
		setVisible(false);
		dispose();
	}
}
