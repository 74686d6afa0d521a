/*
 * Wraps a URLConnection so callers can drive HTTP and non-HTTP connections alike. Calls valid for
 * any URLConnection pass straight through, while setRequestMethod and disconnect apply only when
 * the wrapped connection is an HttpURLConnection and otherwise do nothing. As with the wrapped
 * connection, the request method and properties must be set before connect or the stream getters
 * open it.
 */
package com.obroren.web.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.Map;

public class WebURLConnection {
	private URLConnection m_connection=null;
	/**
	 * Fixed in the constructor; decides whether the HTTP-only calls are forwarded.
	 */
	private boolean m_ishttp=true;
	public WebURLConnection(URLConnection connection) {
		this.m_connection=connection;
		if (connection instanceof HttpURLConnection) {
			m_ishttp=true;
		}
		else {
			m_ishttp=false;
		}
	}
	public void setRequestMethod(String method) throws ProtocolException {
		if (m_ishttp==true)
			((HttpURLConnection)m_connection).setRequestMethod(method);
	}
	public void setRequestProperty(String key,String value) {
		m_connection.setRequestProperty(key,value);
	}
	public void setDoOutput(boolean doinput) {
		m_connection.setDoOutput(doinput);
	}
	public OutputStream getOutputStream() throws IOException {
		return m_connection.getOutputStream();
	}
	public InputStream getInputStream() throws IOException {
		return m_connection.getInputStream();
	}
	public String getHeaderField(int i) {
		return m_connection.getHeaderField(i);
	}
	public String getHeaderFieldKey(int i) {
		return m_connection.getHeaderFieldKey(i);
	}
	public void connect() throws IOException {
		m_connection.connect();
	}
	public void disconnect() {
		if (m_ishttp==true)	
			((HttpURLConnection)m_connection).disconnect();
	}
	public Map getRequestProperties() {
		return m_connection.getRequestProperties();
	}
	public Map getHeaderFields() {
		return m_connection.getHeaderFields();
	}
}
