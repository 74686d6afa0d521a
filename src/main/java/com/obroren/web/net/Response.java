/*
 * Carries the outcome of one request: the originating Request, a status that is either a received
 * code or one of the negative local error codes, optional header parameters, body text and any
 * exception. Consumers read the license state from the header parameters through isWebLicenseLost
 * and the reason getters.
 */
package com.obroren.web.net;

import java.util.Hashtable;

public class Response {
	public final static int FATAL_COMM_ERROR=-1;
	public final static int HTTP_TIMEOUT_ERROR=-2;
	public final static int FATAL_SECURITY_ERROR=-3;
	public final static int FICON_BUSY_ERROR=-4;
	private int status=-1;
	private String data=null;
	private Hashtable params=null;
	private Exception exception = null;
	private Request req = null;
	
	public final static String HEADER_WEB_LICENSE="Weblicense";
	public final static String HEADER_REASON="Reason";
	public final static String HEADER_REASON_TEXT="ReasonText";
	public final static String HEADER_VALUE_LOST="Lost";
	public final static String HEADER_WEB_LICENSE_MISSING="WEB_LICENSE_MISSING";
	public final static String HEADER_FABRIC_LICENSE_MISSING="FABRIC_LICENSE_MISSING";
	
	/**
	 * Used when a reply arrived; params maps header names to values, and the getters below cast
	 * each lookup to String.
	 */
	public Response(Request req, int status, Hashtable params, String data, Exception e) {
		this.status = status;
		this.data = data;
		this.params = params;
		this.req = req;
		exception = e;
	}
	
	/**
	 * Error form: params and data stay null, so isWebLicenseLost returns false and toString prints
	 * null for both.
	 */
	public Response(Request req, int status, Exception e) {
		this.status = status;
		this.req = req;
		exception = e;
	}
	
	public Hashtable getParams() { return params; }
	
	public Request getRequest() { return req; }
	
	public Exception getException() { return exception; }
	
	public String getData() { return data; }
	
	public int getStatus() { return status; }
	
	public boolean isWebLicenseLost() {
		//not valid for the error statuses or when no header parameters were received
		if (status == FATAL_COMM_ERROR) return false;
		if (status == HTTP_TIMEOUT_ERROR) return false;
		if (status == FATAL_SECURITY_ERROR) return false;
		// Any other status, including FICON_BUSY_ERROR, reaches the header check, and the result
		// is true only for the exact, case-sensitive value Lost.
		if (params == null) return false;
		String value = (String)params.get(HEADER_WEB_LICENSE);
		if (value == null) return false;
		return value.equals(HEADER_VALUE_LOST);
	}

	/**
	 * Needs non-null params, so call it only for a reply that carried headers, such as after
	 * isWebLicenseLost returned true; yields null when the header is absent.
	 */
	public String getWebLicMissingReason() {
		return (String)params.get(HEADER_REASON);
	}
	
	public String getWebLicMissingReasonText() {
		return (String)params.get(HEADER_REASON_TEXT);
	}
	
	public String toString() {
		return this.toString(false);
	}
	
	public String toString(boolean withRequest) {
		StringBuffer sb = new StringBuffer();
		if (withRequest) sb.append("Request in Response:\n" + req + "\n");
		sb.append("Header params: "+params + "\n");
		sb.append("Response");
		sb.append("[status=" + status).append(", exception=" + exception);
		sb.append("\n" + "data:\n" + data+"]");
		return sb.toString();
	}

}
