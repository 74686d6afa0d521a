/*
 * Chooses the serial port implementation from the os.name property: SerialConn_javax on Windows,
 * SerialConn_gnu elsewhere.
 */
package com.obroren.ezsetup.util;

public class SerialConnFactory {

	public static SerialConn getSerialConn() {
		boolean isMicrosoft = false;
		String os = (System.getProperty("os.name")).toLowerCase();
		if (os.indexOf("microsoft") >= 0 || os.indexOf("windows") >=0) {
			isMicrosoft = true;
		}
		if(isMicrosoft){
			return (SerialConn)new SerialConn_javax();
		}
		return (SerialConn)new SerialConn_gnu();
	}

}
