package com.obroren.web.net;

/** 
  * A communication exception, optionally wrapping a detailed cause.
  */
public class SWCommException extends Exception {

	/**
	 * Kept apart from Throwable's own cause, so getCause() stays null unless initCause is called.
	 */
	private Throwable detailed;
	
	public SWCommException(String s) {
		this(s, null);
	}
	
	public SWCommException(String s, Throwable detailed) {
		super(s);
		this.detailed = detailed;
	}
	
	public SWCommException() {
		this("", null);
	}
	
	//returns null if no wrapped exception
	public Throwable getDetailed() { return detailed; }

}
