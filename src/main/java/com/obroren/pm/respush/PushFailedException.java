package com.obroren.pm.respush;

public class PushFailedException extends Exception
{
	/**
	 * getMessage returns this field, not the superclass message.
	 */
	private String message=null;
	
	/**
	 * Creates the exception with the given message
	 */
	public PushFailedException(String errorMessage) 
	{ 
		this.message=errorMessage;
	}
	
	/**
	 * Method to return the Message for Exception 
	 */
	public String getMessage() 
	{ 
		return message; 
	}
}
