package com.obroren.ezsetup.util;

/**
 * Holds the answer of the licence agreement dialog: 0 when it is accepted.
 * It starts as not accepted, so closing the dialog does not accept.
 */
public class FirmwareObj {

	/** The answer before the dialog gets one. */
	public static final int NOT_ANSWERED = -1;

	private int state = NOT_ANSWERED;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
