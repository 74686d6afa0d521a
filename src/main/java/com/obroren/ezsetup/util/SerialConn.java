package com.obroren.ezsetup.util;

/*
 * Defines an Interface to perform I/O through a serial port.
 */
public interface SerialConn {
	/**
	 * SerialConnFactory picks the implementation based on the operating system.
	 */
	int findSwitch();														// Detects the start up of the Switch
	int expect(String str, int timeout);								// Expects the Console o/p to contain the string
	int expect(String str);	 											// same as the one above without an explicit timeout
	String getBuffer();													// returns the current buffer of the Console
	int send(String str);  												// send the Console a string
	int send(byte b);  													// send a byte
	int sendbreak(int a);												// send an attention sequence
	int setTimeout(int timeout); 										// set the timeout to a user-specified amount
	void cleanup();
}
