/*
 * Sends commands to the SecureSAN peer and turns the replies into parsed structures. Every request
 * goes through send, which adds the AD headers and, when retry is set, an authorization header
 * from the manager, then posts with Request.sendWithRetry to the manager's peer URL and returns
 * the raw body. The list-returning methods parse the body with WLHtmlParser.parse and raise any
 * entries carrying an ErrorCode as one exception. The map-returning methods use parseOrdered and
 * skip that check. The doSet variants form-encode one name-value pair and set the form content
 * type before sending.
 */
package com.obroren.web.secsan;

import com.obroren.web.common.MultiException;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SecSANConnection {
 
	private SecureSANManager ssm;
 
	public SecSANConnection(SecureSANManager ssm) {
		this.ssm=ssm;
	}
	
	public SecSANConnection()
	{
		ssm=SecureSANManager.getInstance();
	}

	/**
	 * This method will return a complete parsed list of map (Name-Value) pairs
	 */
	public List doGet(boolean retry, String cmd) throws SecureSANException
	{
	  return sendNReceiveAsList(retry, cmd, null, null);
	}
	
	public Map doOrderedGet(boolean retry, String cmd) throws SecureSANException
	{
	  return sendNReceiveAsMap(retry, cmd, null, null);
	}
	public String doRawGet(boolean retry, String cmd) throws SecureSANException
	{
	    return send(retry,cmd, null, null);
	}
 
	public Map doSet(boolean retry, String cmd, Hashtable attributes, String preName, String uri, String postName)
	    throws SecureSANException
	{
	    // Expects at least one parsed entry and returns only the first; a null or empty list
	    // throws.
	    List l = doSet(retry, cmd, attributes, preName, uri);
	    // case - there is no response back
	    if (l == null || l.size() == 0) {
		throw new SecureSANException("No respose received");
	    }
  
	    return (Map) l.get(0);
	}
 
	public List doSet(boolean retry, String cmd, Hashtable attributes, String preName, String uri) 
	    throws SecureSANException
	{
	    StringBuffer sb = new StringBuffer();
	    // Only uri is encoded, with the platform default charset, so preName "path" and uri "a/b"
	    // give the body path=a%2Fb.
	    sb.append(preName + "=" + URLEncoder.encode(uri));
	    return doSet(retry, cmd, attributes, sb.toString());
	}
 
	public List doSet(boolean retry, String cmd, Hashtable attributes, String data) 
	    throws SecureSANException
	{
	    if (attributes == null) {
		attributes = new Hashtable();
	    }
	    // Writes into the caller's table and overwrites any Content-Type already in it.
	    attributes.put("Content-Type", "application/x-www-form-urlencoded");
	    return sendNReceiveAsList(retry, cmd, attributes, data);
	}
	/**
	 * This method will return a complete parsed list of map (Name
	 * Value) pairs.  The value is assumed as a map also. The map is
	 * returned if the key is found in the list
	 */
	public Map send(boolean retry, String cmd, Hashtable attributes, String data, String key) throws SecureSANException {
	    // Yields null when the key is absent; a value that is not a Map throws ClassCastException
	    // here.
	    Map id = (Map) sendNReceiveAsMap(retry, cmd, attributes, data).get(key);
	    Debug.print("response map: " + id);
	    return id;
	}
	
	public List sendNReceiveAsList(boolean retry, String cmd, Hashtable attributes, String data) throws SecureSANException {
		String result= send(retry,cmd,attributes,data);		
		List l = WLHtmlParser.parse(result);
		Debug.print("response list: " + l);
		// Runs after logging, so the parsed list is still visible in the debug output when any
		// entry carries an error.
		throwExceptionOnErrors(l);
		return l;
	}

	public Map sendNReceiveAsMap(boolean retry, String cmd, Hashtable attributes, String data) throws SecureSANException {
		String result= send(retry,cmd,attributes,data);
		// Unlike the list variant, error entries are not checked, so errors come back inside the
		// map.
		final Map id =
			WLHtmlParser.parseOrdered(result);
		
		Debug.print("response map2: " + id);
		return id;
	}

	
	
	public void addADToHeader(Hashtable attributes)
	{
	    if (attributes == null) {
		throw new IllegalArgumentException("Null table");
	    }
	    
	    // A null manager or a null AD name adds nothing; AD ID and Application are only ever sent
	    // together with AD Name.
	    if (ssm != null) {
		String adName = ssm.getADName();
		if (adName != null) {
		    attributes.put("AD Name", adName);
		    attributes.put("AD ID", Integer.toString(ssm.getADId()));
		    String appName = ssm.getAppName();
		    if (appName != null) {
			attributes.put("Application", appName);
		    }
		}
	    }
	}
	
	
	public String send(boolean retry, String cmd, Hashtable attributes, String data) throws SecureSANException {
		if (attributes == null) {
			attributes = new Hashtable();
		}

		addADToHeader(attributes);
		// The flag only decides whether the authorization header is added; the retrying itself
		// comes from sendWithRetry on every call.
		if (retry) {
			String authenKey = ssm.getAuthorizationHeader();
			attributes.put(authenKey, ssm.getAuthorizationData(ssm.getAuthenToken()));
		}

		Response r=null;
		try {
			r = new Request(cmd, attributes, data).sendWithRetry(ssm.getPeerURL());
			// A transport exception recorded in the response is rethrown carrying only its
			// message.
			Exception e = r.getException();
			if (e != null) {
				throw new SecureSANException(e.getMessage());
			}
			  
			// Only these three statuses count as failures; any other status returns the body as
			// is.
			if (r == null || r.getStatus() == Response.FATAL_COMM_ERROR
				|| r.getStatus() == Response.HTTP_TIMEOUT_ERROR
				|| r.getStatus() == Response.FATAL_SECURITY_ERROR)
			{
				System.err.println("Http responseonse is not OK:" + r.getStatus());
				throw new SecureSANException("Http responseonse is not OK.");
			}
			return r.getData();
			
		}
		catch (SecureSANException e)
		{
			Debug.printTrace(e);
			throw e;
		}						
	}
	

	
	private void throwExceptionOnErrors(List l) throws SecureSANException
	{
	    // Gathers one exception per erroring entry and throws a single exception whose message
	    // MultiException.getMessage builds from all of them; no errors means a normal return.
	    List excepts = new ArrayList();
	    Iterator itor = l.iterator();
	    while (itor.hasNext())
	    {
		SecureSANException exp = getExceptionIfAny((Map) itor.next());
		if (exp != null)
		{
		    excepts.add(exp);
		}
	    }
	    if (excepts.size()==0)
		return;
	    else {
		throw new SecureSANException(MultiException.getMessage(excepts));
	    }
	}
	
	private SecureSANException getExceptionIfAny(Map m)
	{
	    if (m==null)
		return null;
	    
	    String ecode = (String) m.get("ErrorCode");
	    if (ecode == null) {
		return null;
	    }
	    // The code is followed directly by each semicolon-separated part of ErrorMessage on its
	    // own line, so code E1 with message a;b gives "E1a\nb\n".
	    StringBuffer sb = new StringBuffer(ecode);
	    final String emsg = (String) m.get("ErrorMessage");
	    if (emsg != null)
	    {
		StringTokenizer st = new StringTokenizer(emsg, ";");
		while (st.hasMoreTokens())
		{
		    sb.append(st.nextToken() + "\n");
		}
	    }
	    return new SecureSANException(sb.toString());
	    
	}
	
}
