/*
 * Callback through which a finished Response is handed to its consumer.
 */
package com.obroren.web.net;

public interface ResponseReceiver {
	
	public void responseReceive(Response resp);
}
