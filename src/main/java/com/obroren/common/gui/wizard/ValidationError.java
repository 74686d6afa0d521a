package com.obroren.common.gui.wizard;

import java.awt.Component;

/**
 * Keeps the wizard on its step. Its message, if any, is shown to the user and
 * the focus goes to its component; a null message says nothing.
 */
public class ValidationError extends Exception {

	private final Object source;

	private final Component focus;

	public ValidationError(String message, Object source, Component focus) {
		super(message);
		this.source = source;
		this.focus = focus;
	}

	/** @return the step or component that refused to go on */
	public Object getSource() {
		return source;
	}

	/** @return the component to put the focus on, or null */
	public Component getFocusComponent() {
		return focus;
	}
}
