/*
 * Wraps a Request so that each send first renews the SecureSAN session, attaches the current
 * authorization header, and reacts when the server answers with an authentication challenge. The
 * synchronous send and sendWithRetry overloads wrap the matching Request call in a Task and pass
 * it to ssend. The ResponseReceiver overloads run the same path on a new SSendThread and hand the
 * result to the receiver. How a lost session is handled depends on the constructor used: a parent
 * container gets a blocking glass-pane message, a login object triggers login prompts and resends,
 * a callback is run, and with none of these the failure becomes a Response. The static
 * renewSession helpers apply the same choice outside a request.
 */
package com.obroren.web.secsan;

import com.obroren.web.common.GlassPane;
import com.obroren.web.common.InterruptionException;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;
import com.obroren.web.net.ResponseReceiver;

import java.awt.Container;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

public class SecureRequest implements SecureSANConstants {

    
    /**
     * The single wrapped request; ssend adds the authorization header to it before each send.
     */
    private Request r;
    
    private SecureSANManager smgr = null;
    
    /**
     * When set, takes precedence over ssLogin and callback when the session is lost.
     */
    private Container topParent = null;
    
    /**
     * Used only when topParent is null; enables the login-and-resend loop.
     */
    private SecureSANLogin ssLogin = null;
    
    /**
     * Used only when both topParent and ssLogin are null.
     */
    private Runnable callback = null;
    /**
     * Constructors without a manager argument use the default
     * SecureSAN manager instance.
     */
    
    public SecureRequest(String pathname, Hashtable attributes, String data, Runnable callback) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes, data);
	this.callback = callback;
    }

    public SecureRequest(String pathname, Hashtable attributes, Runnable callback) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes);
	this.callback = callback;
    }

    public SecureRequest(String pathname, Hashtable attributes, String data, 
	    SecureSANLogin ssLogin) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes, data);
	this.ssLogin = ssLogin;
    }

    public SecureRequest(String pathname, Hashtable attributes, SecureSANLogin ssLogin) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes);
	this.ssLogin = ssLogin;
    }
    
    public SecureRequest(String pathname, Hashtable attributes, String data, Container parent) {
	this.smgr = SecureSANManager.getInstance();
	 this.r = new Request(pathname, attributes, data);
	 this.topParent = parent;
    }

    public SecureRequest(String pathname, Hashtable attributes, Container parent) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes);
	this.topParent = parent;
    }
 
    public SecureRequest(String pathname, Hashtable attributes, String data) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes, data);
    }

    public SecureRequest(String pathname, Hashtable attributes) {
	this.smgr = SecureSANManager.getInstance();
	this.r = new Request(pathname, attributes);
    }

    /**
     * Sets none of the three handlers, so an unauthenticated send ends as a Response with status
     * -3.
     */
    public SecureRequest(SecureSANManager smgr, String pathname,  
	    Hashtable attributes, String data) {
	this.smgr = smgr;
	this.r = new Request(pathname, attributes, data);
    }

    public SecureRequest(SecureSANManager smgr, String pathname, Hashtable attributes) {
	this.smgr = smgr;
	this.r = new Request(pathname, attributes);
    }

    public void addHeader(Object key, Object value) {
	this.r.addHeader(key, value);
    }

    public Object removeHeader(Object key) {
	return this.r.removeHeader(key);
    }

    public Object getHeader(Object key) {
	return this.r.getHeader(key);
    }

    /**
     * The requester argument is ignored; changes made to the returned request affect later sends.
     */
    public Request getRequest(Object requester) {
	return this.r;
    }

    /**
     * Each synchronous overload captures its arguments in a Task so that ssend can repeat the
     * identical call after a relogin.
     */
    public Response send(final URL hostURL, final int timeout) {
	return ssend(new Task() {
	    public Response send(Request r) {
		return r.send(hostURL, timeout);
	    }
	});
    }
    
    public Response send(final URL hostURL) {
        return ssend(new Task() {
            public Response send(Request r) {
        	return r.send(hostURL);
            }
        });
    }
    
    public Response sendWithRetry(final URL hostURL) {
        return ssend(new Task() {
            public Response send(Request r) {
        	return r.sendWithRetry(hostURL);
            }
        });
    }
    
    public Response sendWithRetry(final URL hostURL, final int interval, final int retries) {
        return ssend(new Task() {
            public Response send(Request r) {
        	return r.sendWithRetry(hostURL, interval, retries);
            }
        });
    }
    
    public Response sendWithRetry(final URL hostURL, final int interval, final int retries, final int timeout) {
	return ssend(new Task() {
	    public Response send(Request r) {
		return r.sendWithRetry(hostURL, interval, retries, timeout);
	    }
	});
    }

    public Response sendWithRetry(final URL hostURL, final int timeout) {
	return ssend(new Task() {
	    public Response send(Request r) {
		return r.sendWithRetry(hostURL, timeout);
	    }
	});
    }
    
    /**
     * Returns at once; the response, or one built from an exception, arrives later on a separate
     * thread through rr.responseReceive.
     */
    public void send(final URL hostURL, ResponseReceiver rr) {
        new SSendThread(rr, new Task() {
            public Response send(Request r) {
        	return r.send(hostURL);
            }
        }).start();
    }
    
    public void sendWithRetry(final URL hostURL, ResponseReceiver rr, final int timeout) {
        new SSendThread(rr, new Task() {
            public Response send(Request r) {
        	return r.sendWithRetry(hostURL, timeout);
            }
        }).start();
    }
       
    public void sendWithRetry(final URL hostURL, ResponseReceiver rr) {
        new SSendThread(rr, new Task() {
            public Response send(Request r) {
        	return r.sendWithRetry(hostURL);
            }
        }).start();
    }
    
    public void sendWithRetry(final URL hostURL, ResponseReceiver rr, final int interval, final int retries) {
        new SSendThread(rr, new Task() {
            public Response send(Request r) {
        	return r.sendWithRetry(hostURL, interval, retries);
            }
        }).start();
    }
    
    public void sendWithRetry(final URL hostURL, ResponseReceiver rr, final int interval, final int retries, final int timeout) {
        new SSendThread(rr, new Task() {
            public Response send(Request r) {
        	return r.sendWithRetry(hostURL, interval, retries, timeout);
            }
        }).start();
    }
    
    /**
     * Type safe wrapper to push operation for handling the case of "un-authentication"
     */
    interface Task {
	/**
	 * Performs one send of the given request; ssend may call it more than once when relogin is
	 * needed.
	 */
	Response send(Request r);
    }

    /**
     * Runs ssend off the caller's thread and reports the outcome to the receiver.
     */
    private class SSendThread extends Thread {

	private ResponseReceiver rr;

	private Task task;
	
	public SSendThread(ResponseReceiver rr, Task task) {
	    this.rr = rr;
	    this.task = task;
	}
	
	public void run() {
	    Response r = null;
	    Debug.print("SSendThread: run() ->");
	    try {
		r = ssend(task);
		Debug.print("SSendThread: run() response received");
	    }
	    catch (Exception e) {
		// ssend turns checked failures into responses itself, so this catches unchecked ones such
		// as InterruptionException; r is still null and a status -1 response wraps the exception.
		if (r == null) {
		    r = new Response(SecureRequest.this.r, -1, e);
		}
		Debug.printTrace(e);
	    }
	    finally {
		Debug.print("SSendThread: Exit\n");
		// In finally, so the receiver is called even after an exception; an Error that escapes the
		// catch reaches it as a null response.
		rr.responseReceive(r);
	    }
	    Debug.print("SSendThread: run() <-");
	}

	
    }
    
    public static void handleUnauthWithBlock(Container parent)
    {
    // Does nothing when no glass pane is found for the container.
    GlassPane blockingPane = AwtUtil.getGlassPane(parent);
    if (blockingPane != null) {
        blockingPane.setMessage(ERR_MSGS[6] + '\n'
                + "Please close current Web Tools and associated windows.\nWhen you relaunch Web Tools, it will prompt you for login.");
        blockingPane.setVisible(1, true);
    }
    }

    public static void handleUnauthWithRelogin(SecureSANLogin ssLogin) throws IOException, SecureSANException {
	// if there is an ssLogin object, then pop-up login screen
	if (ssLogin != null) {

	    // Checks the shared manager, so a login that returns true without authenticating prompts
	    // again; a false return ends with MSG_UNAUTH_EXP.
	    while (!SecureSANManager.getInstance().isAuthenticated()) {
		boolean loggedIn = ssLogin.login();
		if (!loggedIn) {
		    // unrecoverable exception happened on login
		    throw new SecureSANException(MSG_UNAUTH_EXP);
		}
	    }
	}
    }

    /**
     * The synchronized static helpers share the class lock, so concurrent renewals from any of the
     * three run one at a time.
     */
    public static synchronized boolean renewSessionWithBlockHandling(Container parent) throws IOException, SecureSANException {
	return renewSessionWithFailureHandling(parent, null, null);
    }
    
    private static boolean renewSessionWithFailureHandling(Container parent, 
	    SecureSANLogin ssLogin, Runnable callback) throws IOException, 
	    SecureSANException {
	// Marks a failed renewal: not authenticated, renewSession returned false, or renewal threw.
	boolean isRetryAttempted = false;
	if (SecureSANManager.getInstance().isAuthenticated()) {
	    try {
		if (!SecureSANManager.getInstance().renewSession()) {
		    isRetryAttempted = true;
		}
	    } catch (Exception e) {
		isRetryAttempted = true;
	    }
	} else {
	    isRetryAttempted = true;
	}

	// Only the first non-null handler runs, in the order parent, login, callback; the result is
	// false even when the relogin handler restored the session.
	if (isRetryAttempted) {
	    if (parent != null) {
		handleUnauthWithBlock(parent);
	    } else if (ssLogin != null) {
		handleUnauthWithRelogin(ssLogin);
	    } else if (callback != null) {
		callback.run();
	    }
	    return false;
	}
	return true;
    }
    
    public static synchronized boolean renewSessionWithReloginHandling(SecureSANLogin ssLogin) throws IOException, SecureSANException {
	return renewSessionWithFailureHandling(null, ssLogin, null);
    }
    
    public static synchronized boolean renewSessionWithCallBackHandling(Runnable callback) throws IOException, SecureSANException {
	return renewSessionWithFailureHandling(null, null, callback);
    }

    private Response handleUnauthWithRelogin(Request r, Task task, SecureSANLogin ssLogin) throws IOException, SecureSANException {
	// if there is an ssLogin object, then pop-up login screen
	Response response = null;
	// Prompts until authenticated, then resends with a fresh authorization header until the server
	// stops challenging; a false login throws MSG_UNAUTH_EXP.
	while (true) {
	    if (!smgr.isAuthenticated()) {
		boolean loggedIn = ssLogin.login();
		if (!loggedIn) {
		    // unrecoverable exception happened on login
		    throw new SecureSANException(MSG_UNAUTH_EXP);
		}
		// Re-checks authentication instead of sending, so a login that returns true without
		// authenticating prompts again.
		continue;
	    }
	    // the token of the new login, not the one the server challenged
	    r.addHeader(smgr.getAuthorizationHeader(), smgr.getAuthorizationData(smgr.getAuthenToken()));
	    response = task.send(r);
	    if (!smgr.isChallengeResponse(response)) {
		return response;
	    }
	}
    }

    private Response ssend(Task task) {
	Response r = null;
	
	try {
	    
	    // Only an authenticated session is renewed; an unauthenticated one goes straight to
	    // sending without an authorization header.
	    if (smgr.isAuthenticated()) {
		if (!smgr.renewSession()) {
		    // top Parent has higher priority than login
		    if (topParent != null) {
			handleUnauthWithBlock(topParent);
			throw new InterruptionException(
				"Interrupt response handling");
		    } else if (ssLogin == null) {
			if(callback != null) {
			    callback.run();
			    throw new InterruptionException(
			    "Interrupt response handling");
			}else {
			    throw new SecureSANException("The user is not authenticated\n"
	    				+ERR_MSGS[6]);
			}
		    } else {
			// With a login object a failed renewal falls through to the send, and any challenge
			// that comes back is handled by the relogin loop below.
			Debug.print("");
		    }
		}
	    }

	    // Re-checked after renewal so the header is added only while the manager reports
	    // authentication.
	    if (smgr.isAuthenticated()) {
		Debug.print("Authentication token:" + smgr.getAuthenToken());
		addHeader(smgr.getAuthorizationHeader(), smgr.getAuthorizationData(smgr.getAuthenToken()));
	    }
	    
		// Goes through the task so the relogin path can repeat exactly the same call.
		r = task.send(this.r);
		Debug.print("Response data=>\n" + r.getData());
	    // A challenge gets the same handler order as a failed renewal, except that with a login
	    // object the request is resent after logging in.
	    if (smgr.isChallengeResponse(r)) {
		// top Parent has higher priority than login
		if (topParent != null) {
		    handleUnauthWithBlock(topParent);
		    throw new InterruptionException(
			    "Interrupt response handling");
		} else if (ssLogin == null) {
		    if(callback != null) {
			callback.run();
			throw new InterruptionException(
			"Interrupt response handling");
		    }else {
			    throw new SecureSANException("The user is not authenticated\n"
										+ERR_MSGS[6]);
		    }
		} else {
		    r = this.handleUnauthWithRelogin(this.r, task, ssLogin);
		}
	    }

	} catch (InterruptionException ie) {
	    // Interruptions propagate to the caller; on the asynchronous path SSendThread turns them
	    // into a status -1 response.
	    Debug.printTrace(ie);
	    throw ie;
	} catch (IOException e) {
	    Debug.printTrace(e);
	    // I/O failures, such as those from the relogin loop, become a response with status -1.
	    r = new Response(this.r, -1, (Exception) e);
	} catch (NoLicenseException e) {
	    // then rethrow with the Response
	    r = (Response) e.getSource();
	} catch (SSWCommException swe) {
	     // These two branches return a response carried by the exception rather than building one,
	     // and they must precede the SecureSANException catch because they are its subclasses.
	     Debug.printTrace(swe);
	     r = swe.getResponse();
	} catch (SecureSANException e) {
	    Debug.printTrace(e);
	    // Other SecureSAN failures, including the unauthenticated cases with no handler, become a
	    // response with status -3.
	    r = new Response(this.r, -3, e);
	}
	return r;
    }
}
