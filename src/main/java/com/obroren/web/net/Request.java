package com.obroren.web.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This object represents an HTTP request. Use the <code>send</code>
 * method to send the request to an HTTP server. The response is
 * returned either in <code>send</code> or in the
 * <code>responseReceive()</code> method of the
 * <code>ResponseReceiver</code> passed into the
 * <code>send(URL,ResponseReceiver)</code> method.
 *
 */
public class Request {

    /**
     * The HTML page that is the object of the request.
     */
    private String file = null;

    /**
     * The data (if any) in the request.
     */
    private String data = null;

    /**
     * The HTTP headed parameters for this request.
     */
    private Hashtable params = null;

    /**
     * Contains all the debug files that need to use debug.
     * If debugFiles is initialized and is an empty list, all files should
     * not debug.
     * If debugFiles is null, all files will use debug.
     */
    private static List debugFiles = null;

    /**
     * Contains all the suppress files that don't need to use debug.
     */
    private static List suppressFiles = null;

    /** One daemon thread watches the timeouts of all asynchronous sends. */
    private static final Timer MONITOR_TIMER = new Timer(true);

    /**
     * debug transport
     */
    private boolean debugTransport = false;

    /**
     * Sets the time interval for retries.
     */
    private static int defaultTimeInterval = 10000;

    /**
     * Sets maximum number of retries.
     */
    private static int defaultMaxRetry = 4;

    /**
     * Sets default time out if server is not responding for sending a HTTP request.
     */
    private static int defaultTimeout = 90000;

    /**
     *  WebURLConnection
     */
    private WebURLConnection connection = null;




    /**
     * Creates a new <code>Request</code> object.
     *
     * @param file        The HTTP file to connect to on the server.
     *
     * @param params    The hashtable of HTTP header parameter the
     *                 request. The keys of the hashtable are the
     *                 parameter names and the values are the
     *                 parameter values.
     *
     * @param data        The data in the post.
     *
     */
    public Request(String file, Hashtable params, String data) {
        // The table is kept, not copied, so addHeader writes into the caller's Hashtable.
        this.file = file;
        this.params = params;
        this.data = data;
    }

    /**
     * Creates a new <code>Request</code> object.
     *
     * @param file        The HTTP file to connect to on the server.
     *
     * @param params    The hashtable of HTTP header parameter the
     *                 request. The keys of the hashtable are the
     *                 parameter names and the values are the
     *                 parameter values.
     *
     */
    public Request(String file, Hashtable params) {
        this(file, params, null);
    }

    public String getFile() {
        return file;
    }

    /**
     * Returns the parameter list for the request.
     */
    public Hashtable getParams() {
        return params;
    }

    public String getData() {
        return data;
    }
    /**
     * Add the string list of files that need debug.
     * @param debugFiles
     */
    public synchronized static void addDebugFiles(String[] debugFiles) {
        addDebugFiles(Arrays.asList(debugFiles));
    }

    /**
     * Add the list of files that need debug.
     * @param debugFiles
     */
    public synchronized static void addDebugFiles(List debugFiles) {
        // Creating the list on the first add switches from null, where every file debugs, to a
        // list where only the listed files debug.
        if (Request.debugFiles == null) {
            Request.debugFiles = new ArrayList();
        }
        Request.debugFiles.addAll(debugFiles);
    }

    /**
     * Add the file that need debug.
     * @param debugFile
     */
    public synchronized static void addDebugFile(String debugFile) {
        if (Request.debugFiles == null) {
            Request.debugFiles = new ArrayList();
        }
        Request.debugFiles.add(debugFile);
    }

    /**
     * Remove the string list of files that need debug.
     * @param debugFiles
     */
    public synchronized static void removeDebugFiles(String[] debugFiles) {
        removeDebugFiles(Arrays.asList(debugFiles));
    }

    /**
     * Remove the list of files that need debug.
     * @param debugFiles
     */
    public synchronized static void removeDebugFiles(List debugFiles) {
        // Removing every entry leaves an empty list, which turns debugging off for all files. Only
        // setDebugFiles(null) brings back debugging for all.
        if (Request.debugFiles != null) {
            Request.debugFiles.removeAll(debugFiles);
        }
    }

    /**
     * Remove the file that need debug.
     * @param debugFile
     */
    public synchronized static void removeDebugFile(String debugFile) {
        if (Request.debugFiles != null) {
            Request.debugFiles.remove(debugFile);
        }
    }

    /**
     * Get the debug files.
     * If debugFiles is initialized and is an empty list, all files should
     * not debug.
     * If debugFiles is null, all files will use debug.
     * @return List.
     */
    public static List getDebugFiles() {
        return debugFiles;
    }

    /**
     * Set the debug list of files.
     * If debugFiles is initialized and is an empty list, all files should
     * not debug.
     * If debugFiles is null, all files will use debug.
     * @param debugFiles String[]
     */
    public static void setDebugFiles(String[] debugFiles) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the later add and
        // remove calls would throw UnsupportedOperationException.
        setDebugFiles(new ArrayList(Arrays.asList(debugFiles)));
    }

    /**
     * Set the debug list of files.
     * If debugFiles is initialized and is an empty list, all files should
     * not debug.
     * If debugFiles is null, all files will use debug.
     * @param debugFiles List
     */
    public static void setDebugFiles(List debugFiles) {
        // The given list itself is kept, so it must allow add and remove. null restores debugging
        // of all files.
        Request.debugFiles = debugFiles;
    }

    /**
     * Add the string list of files that not need debug.
     * @param suppressFiles
     */
    public synchronized static void addSuppressFiles(String[] suppressFiles) {
        addSuppressFiles(Arrays.asList(suppressFiles));
    }

    /**
     * Add the list of files that not need debug.
     * @param suppressFiles
     */
    public synchronized static void addSuppressFiles(List suppressFiles) {
        if (Request.suppressFiles == null) {
            Request.suppressFiles = new ArrayList();
        }
        Request.suppressFiles.addAll(suppressFiles);
    }

    /**
     * Add the file that not need debug.
     * @param suppressFile
     */
    public synchronized static void addSuppressFile(String suppressFile) {
        if (Request.suppressFiles == null) {
            Request.suppressFiles = new ArrayList();
        }
        Request.suppressFiles.add(suppressFile);
    }

    /**
     * Remove the string list of files that not need debug.
     * @param suppressFiles
     */
    public synchronized static void removeSuppressFiles(String[] suppressFiles) {
        removeSuppressFiles(Arrays.asList(suppressFiles));
    }

    /**
     * Remove the list of files that not need debug.
     * @param suppressFiles
     */
    public synchronized static void removeSuppressFiles(List suppressFiles) {
        if (Request.suppressFiles != null) {
            Request.suppressFiles.removeAll(suppressFiles);
        }
    }

    /**
     * Remove the file that not need debug.
     * @param suppressFile
     */
    public synchronized static void removeSuppressFile(String suppressFile) {
        if (Request.suppressFiles != null) {
            Request.suppressFiles.remove(suppressFile);
        }
    }

    /**
     * Get the suppress files.
     * @return List
     */
    public static List getSuppressFiles() {
        return suppressFiles;
    }

    /**
     * Set the suppress list of files.
     * @param suppressFiles String[]
     */
    public static void setSuppressFiles(String[] suppressFiles) {
        setSuppressFiles(new ArrayList(Arrays.asList(suppressFiles)));
    }

    /**
     * Set the suppress list of files.
     * @param suppressFiles List
     */
    public static void setSuppressFiles(List suppressFiles) {
        // null means nothing is suppressed.
        Request.suppressFiles = suppressFiles;
    }

    /**
     * Adds a HTTP "parameter name and value" to the request.
     *
     * @param name       The name of the parameter.
     *
     * @param value  The value of the parameter.
     */
    public void addHeader(Object name, Object value) {
        if (params == null) {
            params = new Hashtable();
        }

        // Hashtable rejects null keys and values with NullPointerException.
        params.put(name, value);
    }

    /**
     * Removes a HTTP "parameter name and value" from the request.
     *
     * @param name       The name of the parameter to remove.
     *
     * @return          The value of the removed parameter. If the
     *                 parameter does not exist, null is returned.
     */
    public Object removeHeader(Object name) {
        // Here and in getHeader, this throws NullPointerException when the request was built with
        // null params and no header was added.
        return params.remove(name);
    }

    /**
     * Returns the value for a given HTTP header parameter.
     *
     * @param name The parameter name.
     *
     * @return The value for the paramter with the given name. If
     *         the parameter is not found, <code>null</code> is
     *         returned.
     */
    public Object getHeader(Object name) {
        return params.get(name);
    }

    /**
     * Synchronously send for the target url with the default interval, retries and timeout.
     * @param target the URL to connect send the reqeust.
     * @return the response
     */
    public Response sendWithRetry(URL target) {
        return sendWithRetry(target, defaultTimeInterval, defaultMaxRetry, defaultTimeout);
    }

    /**
     * The target url, timeInterval for retrys, maxRetry
     * @param target the URL to connect send the reqeust.
     * @param timeInterval the retry interval
     * @param maxRetry the mount of max retry
     * @return the response
     */
    public Response sendWithRetry(URL target, int timeInterval, int maxRetry) {
        return sendWithRetry(target, timeInterval, maxRetry, defaultTimeout);
    }

    /**
     * Synchronously send a HTTP request to url with timeout.
     * timeout = 0  ==> wait forever, and send request.
     * timeout != 0 ==> wait for timeout period, then exit.
     *
     * @param target the URL to connect send the reqeust.
     * @param timeout the timeout interval
     * @return the response
     */
    public Response sendWithRetry(URL target, int timeout) {
        return sendWithRetry(target, defaultTimeInterval, defaultMaxRetry,
                             timeout);
    }

    /**
     * The target url, timeInterval for retrys, maxRetry timeout
     * @param target the URL to connect send the reqeust.
     * @param timeInterval the retry interval
     * @param maxRetry the mount of max retry
     * @param timeout the timeout interval
     * @return the Response
     */
    public Response sendWithRetry(URL target, int timeInterval, int maxRetry,
                                  int timeout) {
        // maxRetry is the total number of attempts, so it must be at least 1. Timeout 0 means
        // waiting with no limit. All times are in milliseconds.
        if (target == null || timeInterval < 0 || maxRetry <= 0 || timeout < 0) {
            Debug.print("Invalid parameters.");
            throw new IllegalArgumentException(
                "Invalid parameters: target=" + target + ", timeInterval=" +
                timeInterval + ", maxRetry=" + maxRetry + ", timeout=" +
                timeout);
        }
        ResponseListener listener = new ResponseListener(timeout);
        RetryThread retryThr = new RetryThread(target, listener, timeInterval,
                                               maxRetry);

        retryThr.start();
        // Blocks until the retry thread delivers or the timeout elapses. On timeout the thread may
        // still be running.
        Response res = listener.getResponse();

        if (retryThr != null && retryThr.isAlive()) {
            Debug.print("Request:sendWithRetry: cleaning retryThr after get response...");
            try {
                // Stops the thread at its next retry sleep. Its later delivery goes to the
                // listener whose answer was already returned.
                retryThr.interrupt();
            }
            catch (Exception e) {
                //Does not care about the exception
            }
        }

        // res is never null here, because getResponse loops until it has one.
        Debug.print("returning response with status code: " + res.getStatus());
        return res;
    }

     /**
      * Send for the target url with response receiver and default interval, retries and timeout
      * through the ResponseReceiver asynchronously
      * @param target the URL to connect send the reqeust.
      * @param rr the response receiver.
      */
     public void sendWithRetry(URL target, ResponseReceiver rr) {
         sendWithRetry(target, rr, defaultTimeInterval, defaultMaxRetry,
                       defaultTimeout);
     }

     /**
      * Send for the target url with response receiver, default interval and max retry, and timeout,
      * through the ResponseReceiver asynchronously
      * timeout = 0  ==> wait forever, and send request.
      * timeout != 0 ==> wait for timeout period, then close connection.
      *
      * @param target the URL to connect.
      * @param rr the response receiver.
      * @param timeout the timeout interval
      */
     public void sendWithRetry(URL target, ResponseReceiver rr, int timeout) {
         sendWithRetry(target, rr, defaultTimeInterval, defaultMaxRetry,
                       timeout);
     }


    /**
     * Send for the target url with response receiver timeInterval and maxRetry
     * through the ResponseReceiver asynchronously
     * @param target the URL to connect send the reqeust.
     * @param rr the response receiver.
     * @param timeInterval the retry interval
     * @param maxRetry the mount of max retry
     */
    public void sendWithRetry(URL target, ResponseReceiver rr, int timeInterval,
                              int maxRetry) {
        sendWithRetry(target, rr, timeInterval, maxRetry, defaultTimeout);
    }

    /**
     * Send for the target url with response receiver timeInterval and maxRetry
     * and timeout, through the ResponseReceiver asynchronously
     * timeout = 0  ==> wait forever, and send request.
     * timeout != 0 ==> wait for timeout period, then close connection.
     *
     * @param target the URL to connect send the reqeust.
     * @param rr the response receiver.
     * @param timeInterval the retry interval
     * @param maxRetry the mount of max retry
     * @param timeout the timeout interval.
     */
    public void sendWithRetry(URL target, ResponseReceiver rr,
                              int timeInterval, int maxRetry, int timeout) {
        if (target == null || rr == null || timeInterval < 0 || maxRetry <= 0 ||
            timeout < 0) {
            Debug.print("Invalid parameters.");
            throw new IllegalArgumentException(
                "Invalid parameters: target, timeInterval and maxRetry");
        }

        Debug.print("Request:  send(URL target, ResponseReceiver rr, int timeInterval," +
                    "int maxRetry): retryThread started.");
        // The receiver is called from the retry thread or the timer thread, never from the
        // caller's thread.
        RetryThread retryThr = new RetryThread(target, rr, timeInterval, maxRetry);
        retryThr.start();

        /** connection monitor */
        if (timeout != 0) {
            // All asynchronous sends share one daemon timer thread, so a slow receiver called from
            // cleanUp delays the other monitors.
            MONITOR_TIMER.schedule(new MonitorTimerTask(retryThr, this), timeout);
            Debug.print("Request: sendWithRetry(): connectionMonitor started.");
        }
    }

    /**
     * Asynchronously send a HTTP request to url with the default timeout.
     *
     * @param target
     *            the URL to connect send the reqeust.
     * @param rr the response receiver.
     */
    public void send(URL target, ResponseReceiver rr) {
        send(target, rr, defaultTimeout);
    }

    /**
     * Asynchronously send a HTTP request to url with timeout.
     * timeout = 0  ==> wait forever, and send request.
     * timeout != 0 ==> wait for timeout period, then close connection.
     *
     * @param target the URL to connect send the reqeust.
     * @param rr the response receiver.
     * @param timeout the timeout interval
     */
    public void send(URL target, ResponseReceiver rr, int timeout) {
        // One attempt, with no retry interval.
        sendWithRetry(target, rr, 0, 1, timeout);
    }

    /**
     * Synchronously send a HTTP request to url with the default timeout.
     *
     * @param target the URL to connect send the reqeust.
     */
    public Response send(URL target) {
        return send(target, defaultTimeout);
    }

    /**
     * Synchronously send a HTTP request to url with timeout.
     * timeout = 0  ==> wait forever, and send request.
     * timeout != 0 ==> wait for timeout period, then exit.
     * @param target the URL to connect send the reqeust.
     * @param timeout the timeout interval
     */
    public Response send(URL target, int timeout) {
        return sendWithRetry(target, 0, 1, timeout);
    }

    /**
     * Debugging utility, that prints network connection headers.
     *
     * @param conn
     */
    private void printHeaders(WebURLConnection conn) {

        System.out.println("start print headers");
        int i = 0;
        // Index 0 is the status line, with a null key. The loop ends when both key and value are
        // null.
        String k = conn.getHeaderFieldKey(i);
        String v = conn.getHeaderField(i);
        while ((v != null) || (k != null)) {
            System.out.println("Header[" + i + "] <" + k + "> = " + v);
            i++;
            k = conn.getHeaderFieldKey(i);
            v = conn.getHeaderField(i);
        }
        System.out.flush();
    }


    /**
     * Sequentially send a HTTP request to url.
     * @param target
     * @return the response
     */
    private synchronized Response sendRequest(URL target) {
        // Synchronized on the Request, so attempts from concurrent sends on one Request run one at
        // a time, and connection always refers to the latest one.
        Response response = null;

        if (target == null) {
            Debug.print("Invalid parameters.");
            throw new IllegalArgumentException("Invalid parameters: target");
        }
        Debug.print("Request: send(): -> " + target);

        try {

            URL url;


            target.getHost();
            // file is resolved against target by URL rules. A file starting with "/" replaces the
            // whole path; any other file replaces only the last path segment.
            url = new URL(target, file);


            connection = new WebURLConnection(url.openConnection());
            connection.setRequestMethod(getMethod());
            /** Disable caching of the request output */
            connection.setRequestProperty("Pragma", "no-cache");
            connection.setRequestProperty("Cache-Control", "max-age=0");
            // Send a placeholder cookie with the request.
            connection.setRequestProperty("cookie", "dummy");

            if (debugTransport) {
            Debug.print(Debug.HTTP_TRANSPORT_MODULE,
                        "params in request:" +  params);
            }
            if (params != null) {
                Enumeration e = params.keys();

                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    // A "CodeBase" entry stays in params but is never sent as a header.
                    if (key.equals("CodeBase")) {
                        continue;
                    }

                    Object value = params.get(key);

                    // Keys and values must be Strings. Any other type throws ClassCastException,
                    // which ends as FATAL_COMM_ERROR and so is retried.
                    connection.setRequestProperty((String)key, (String)value);
                }
            }

            // Timing starts before the body is written, so it covers the upload and the full read
            // of the response.
            long t1 = System.currentTimeMillis();
            OutputStream outstream = null;
            if (data != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                                              "application/x-www-form-urlencoded");
                if (debugTransport) {
                    Debug.print(Debug.HTTP_TRANSPORT_MODULE,
                            "**** sending post request for file " +
                            url + ":\n");
                }
                outstream = connection.getOutputStream();
                if (debugTransport) {
                    Debug.print(Debug.HTTP_TRANSPORT_MODULE, "Data:\n" + data);
                }
                // getBytes uses the platform default charset.
                outstream.write(data.getBytes());
                outstream.close();
            }
            else {
                if (debugTransport) {
                    Debug.print(Debug.HTTP_TRANSPORT_MODULE,
                                "**** sending get request for file " + url + ":\n");
                }
            }
            response = receive(connection);
            if (Debug.isModuleEnabled(Debug.COMMUNICATION)) {
                StringBuilder msg = new StringBuilder();
                msg.append(convertTimeFromMillis(System.currentTimeMillis() - t1));
                msg.append(" for ").append(target);
                // Appends "/file" only when the target text does not already end with it.
                if ((file != null) && (file.length() > 0) && !target.toString().endsWith(file)) {
                    msg.append("/").append(file);
                }
                Debug.print(Debug.COMMUNICATION, msg.toString());
                msg = null;
            }

            if (debugTransport) {
                Debug.print(Debug.HTTP_TRANSPORT_MODULE, "Received Response: " + response);
            }
        }
        catch (Exception ex) {
            Debug.print(Debug.HTTP_TRANSPORT_MODULE, "send " + target + " gets exception " + ex);
            ex.printStackTrace();
            // Any failure, including a malformed URL, becomes FATAL_COMM_ERROR, the status
            // RetryThread retries.
            response = new Response(this, Response.FATAL_COMM_ERROR, ex);
        }

        return response;
    }

    /**
     * 3723004 ms gives "1 h 2 m 3 s 4 ms " with a trailing space. Once a larger unit is shown,
     * every smaller one follows, so 60000 gives "1 m 0 s 0 ms ". 0 gives "0 ms", and a negative
     * value such as -5 gives "-5 ms".
     */
    public static String convertTimeFromMillis(long timeInMillis) {
        StringBuffer stringBuffer = new StringBuffer();
        long time = timeInMillis;
        time /= 1000;
        long seconds = time;
        time /= 60;
        long minutes = time;
        time /= 60;
        long hours = time;
        if (time > 0) {
            stringBuffer.append(hours).append(" h ");
        }
        time = minutes - 60 * hours;
        if (stringBuffer.length() > 0 || time > 0) {
            stringBuffer.append(time).append(" m ");
        }
        time = seconds - 60 * minutes;
        if (stringBuffer.length() > 0 || time > 0) {
            stringBuffer.append(time).append(" s ");
        }
        time = timeInMillis - 1000 * seconds;
        if (stringBuffer.length() > 0 || time > 0) {
            stringBuffer.append(time).append(" ms ");
        }

        if (stringBuffer.length() == 0) {
            stringBuffer.append(timeInMillis).append(" ms");
        }

        return stringBuffer.toString();
    }

    protected static int getResponseCode(WebURLConnection connection) throws IOException {
        int responseCode = -1;

        // Returns only when parsing succeeds, never -1. A null status line, one with no space, or
        // one with fewer than three characters after the spaces all end in IOException.
        try {
            String firstHeaderValue = connection.getHeaderField(0);

            if (firstHeaderValue != null) {
                int pos = firstHeaderValue.indexOf(' ');

                while (firstHeaderValue.charAt(pos) == ' ')
                {
                    pos++;
                }

                // Takes the three characters after the first run of spaces, so "HTTP/1.1 404 Not
                // Found" gives 404.
                String statusString = firstHeaderValue.substring(pos, pos + 3);
                responseCode = Integer.parseInt(statusString);
            } else {
                throw new IOException("Server is not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Server is not available");
        }

        return responseCode;
    }

    /**
     * Reads the response from the connection. Parses the HTTP headers
     * and collects all data from the reponse body.
     */
    private Response receive(WebURLConnection connection) {
        Hashtable headers = new Hashtable();
        StringBuffer outputBuffer = new StringBuffer(2048);
        String outputString = "";
        BufferedReader in = null;
        int responseCode = -1;
        String busyErrorMessage = null;

        try {
            String key;
            String value;
            int i = 0;

            in = new BufferedReader(new
                                    InputStreamReader(connection.getInputStream()));
            key = connection.getHeaderFieldKey(i);
            value = connection.getHeaderField(i);
            // Index 0 is the status line, whose null key keeps it out of headers. The loop stops
            // at the first index with neither key nor value.
            while ((value != null) || (key != null)) {
                if (key != null && value != null) {
                    headers.put(key, value);
                }
                i++;
                key = connection.getHeaderFieldKey(i);
                value = connection.getHeaderField(i);
            }


            // Extract the response code from the status line.
            responseCode = getResponseCode(connection);
            if (responseCode == 403) {
                return new Response(this, Response.FATAL_SECURITY_ERROR,
                                    new SWCommException("Interface Disabled. Please close your application."));
            }
            else {
                if (responseCode == -1) {
                    return new Response(this, responseCode, new SWCommException("HTTP connection failed."));
                }
            }
            char[] buffer = new char[2048];

            int bytesRead = in.read(buffer, 0, buffer.length);

            while (bytesRead != -1) {
                outputBuffer.append(buffer, 0, bytesRead);
                bytesRead = in.read(buffer, 0, buffer.length);
            }
            buffer = null;
            in.close();
            in = null;
            connection.disconnect();
            // Busy error will be found in body
            outputString = outputBuffer.toString();
            outputBuffer = null;

            // Busy is detected from the body text, not the status code. The message runs from
            // "ErrorMessage=" to the next "\n", so "ErrorMessage=Busy\n" gives "Busy". Without the
            // key or a following newline, the fixed text is used.
            int msgIdx = outputString.indexOf("ErrorCode=-2");
            if (msgIdx >= 0) {
                int msgKeyIdx = outputString.indexOf("ErrorMessage=");
                int msgStart = msgKeyIdx + "ErrorMessage=".length();
                int msgEnd   = outputString.indexOf("\n", msgStart);
                if ((msgKeyIdx >= 0)&&(msgEnd >= 0)) {
                    busyErrorMessage = outputString.substring(msgStart, msgEnd);
                }
                else {
                    busyErrorMessage = "Ficon CUP Control Device is in switched state.";
                }
                Debug.print("Receive Busy Error:" + busyErrorMessage);
                outputString = null;
                return new Response(this, Response.FICON_BUSY_ERROR, new SWCommException(busyErrorMessage));
            }

        } catch (IOException e) {
            e.printStackTrace();
            try {
                responseCode = getResponseCode(connection);
            } catch (IOException e1) {
                e1.printStackTrace();
                System.out.println("[Net] IOException : " + e1.getMessage());
                Debug.printTrace(e1);
            }
            try {
                if (in != null) in.close();
            } catch (IOException e2) {
            }
            if (connection != null) connection.disconnect();
            // responseCode stays -1 when the status line cannot be read either.
            return new Response(this, responseCode,  headers, outputString, e);
        }

        return new Response(this, responseCode,  headers, outputString, null);
    }

    /**
     * Returns "GET" or "POST", depending on wether there is any
     * data for the request.
     *
     * @retun <code>"POST"</code> if there is data associated with
     *          the request, <code>"GET"</code> otherwise.
     */
    private String getMethod() {
        return data == null ? "GET" : "POST";
    }

    private Response constructHTTPTimeoutResponse() {
        return new Response(this, Response.HTTP_TIMEOUT_ERROR,
                            new SWCommException("HTTP connection timed out."));
    }

    private class ResponseListener implements ResponseReceiver {

        private Response res = null;
        private int timeout = 0;

        public ResponseListener(int timeout) {
            this.timeout = timeout;

        }

        public synchronized void responseReceive(Response res) {
            Debug.print("ResponseListener Receive response....");
            this.res = res;
            // A later call replaces res, but a caller that has already returned from getResponse
            // keeps the first response.
            notifyAll();
        }

        public synchronized Response getResponse() {
            // With a non-zero timeout, a single wait ends the loop: either a response has arrived
            // or a timeout response is built, so a spurious wakeup also reads as a timeout. The
            // timeout covers all attempts and retry sleeps together. With timeout 0 it waits until
            // the retry thread delivers.
            while (res == null) {
                try {
                    Debug.print("Waiting for response with timeout...." +
                                timeout);
                    if (timeout != 0) {
                        wait(timeout);
                    }
                    else {
                        wait();
                    }
                }
                catch (InterruptedException e) {
                    Debug.print("getResponse(): " + e.getMessage() + "\n");
                    // An interrupt restarts a full wait and clears the interrupt status.
                    continue;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (res == null) {
                        res = new Response(Request.this, Response.FATAL_COMM_ERROR, e);
                    }
                }

                if (res == null && timeout != 0) {
                    Debug.print("http timeout in getResponse()");
                    res = constructHTTPTimeoutResponse();
                }

            }
            Debug.print("return getResponse from ResponseListener. res status: " +
                        res.getStatus() + "\nreq page: " + file);
            return res;

        }
    }

    private class RetryThread extends Thread {
        private ResponseReceiver receiver = null;
        private int timeInterval = 0;
        private URL target = null;
        private int count = 1;
        private Response res = null;
        private boolean resReceiverCalled = false;

        public RetryThread(URL target, ResponseReceiver rr, int timeInterval,
                           int count) {
            // Runs in the caller's thread and sets the Request-wide debugTransport field, so
            // concurrent sends on one Request share the latest value. file must be non-null, or
            // this throws NullPointerException before any thread starts.
            setDebugTransport();
            this.receiver = rr;
            this.timeInterval = timeInterval;
            this.target = target;
            this.count = count;
        }

        /**
         * Check whether this file needs to be debugged to support the dynamic
         * debugging capabilities.
         */
        private void setDebugTransport() {
            // A blank file name never turns transport debugging on.
            if (file.trim().length() == 0) {
                debugTransport = false;
            }
            else {
                // A suppressed file is never debugged, even when it is also in debugFiles.
                debugTransport = shouldSuppressFile() ? false : shouldDebugFile();
            }
            Debug.print("file=" + file + ", debugFiles=" + debugFiles +
                ", suppressFiles=" + suppressFiles + ", debugTransport=" + debugTransport);
        }

        /**
         * Whether this file is needed to be printed debug statements.
         * If debugFiles is null, all files will use debug.
         * If debugFiles is initialized and is an empty list, all files should
         * not debug.
         * @return
         */
        private boolean shouldDebugFile() {
            if (debugFiles == null) {
                return true;
            }
            else {
                boolean foundIt = false;
                Iterator iterator = debugFiles.iterator();
                while (iterator.hasNext() && !foundIt) {
                    String f = (String) iterator.next();
                    // Matches by substring in either direction, so "a.jsp" matches "dir/a.jsp" and
                    // the reverse. An empty entry matches every file.
                    if (f.indexOf(file) != -1 || file.indexOf(f) != -1) {
                        foundIt = true;
                    }
                }
                return foundIt;
            }
        }

        /**
         * Whether debugging of this file is suppressed.
         * @return
         */
        private boolean shouldSuppressFile() {
            if (suppressFiles == null) {
                return false;
            }
            else {
                boolean foundIt = false;
                Iterator iterator = suppressFiles.iterator();
                while (iterator.hasNext() && !foundIt) {
                    String f = (String) iterator.next();
                    if (f.indexOf(file) != -1 || file.indexOf(f) != -1) {
                        foundIt = true;
                    }
                }
                return foundIt;
            }
        }

        public void run() {
            try {
                // count is the total number of attempts. FATAL_COMM_ERROR is retried until the
                // last attempt, so maxRetry 4 with the 10000 ms default gives up to 4 sends and 3
                // sleeps. FICON_BUSY_ERROR is retried only when it comes from the first attempt; a
                // busy answer after any retry ends the loop. Any other status ends it at once.
                int counter = count;
                while (count > 0) {
                    res = sendRequest(target);
                    // if failed, the status code is -1, then retry
                    if (res.getStatus() == Response.FATAL_COMM_ERROR || res.getStatus() == Response.FICON_BUSY_ERROR) {
                        // If last retry in case of no response then break the loop otherwise retry for BUSY ERROR.
                        if (res.getStatus() == Response.FATAL_COMM_ERROR && count == 1 ||
                            res.getStatus() == Response.FICON_BUSY_ERROR && count < counter) {
                            break;
                        }
                        Debug.print("Retry for " + ((res.getStatus() == Response.FATAL_COMM_ERROR) ? "HA failover" : "Busy Error"));
                        count--;
                        // An interrupt from the monitor or from the synchronous caller ends the
                        // loop here. res still holds the last failed response, and that response
                        // is delivered. If the interrupt comes during a send, the next sleep
                        // throws at once.
                        Thread.currentThread().sleep(timeInterval);
                    }
                    else {
                        break;
                    }
                }
            }
            catch (InterruptedException ie) {
                if (res == null) {
                    res = constructHTTPTimeoutResponse();
                }
                Debug.print("retry thread interrupted.");
            }
            catch (Exception e) {
                e.printStackTrace();
                if (res == null) {
                    res = new Response(Request.this, Response.FATAL_COMM_ERROR, e);
                }
            }
            finally {
                synchronized (this) { // the monitor's cleanUp may call the receiver too
                    // This flag is guarded by the thread's own monitor. It makes the receiver get
                    // exactly one response, whether run or cleanUp gets here first.
                    if (!resReceiverCalled) {
                        receiver.responseReceive(res);
                    }
                    resReceiverCalled = true;
                }
            }
        }

        /**
         * Runs on the timer thread. It does not wait for an attempt in progress, because
         * sendRequest holds the Request's lock, not this one. If no attempt has finished, it
         * delivers a timeout response; otherwise it delivers the latest response if that has not
         * been delivered yet. A result that arrives afterwards is dropped by run.
         */
        public synchronized void cleanUp() {
            Debug.print("Retrythread: cleanUp");
            if (res == null) {
                res = constructHTTPTimeoutResponse();
                Debug.print("construct timeout error and call responseReceive");
                receiver.responseReceive(res);
                resReceiverCalled = true;
            }
            if (!resReceiverCalled) {
                receiver.responseReceive(res);
            }
            resReceiverCalled = true;
            Debug.print("before end cleanUp");
        }
    }

    private class MonitorTimerTask extends TimerTask {

        RetryThread retryThread = null;
        Request request;

        public MonitorTimerTask(RetryThread retryThread, Request request) {
            this.retryThread = retryThread;
            this.request = request;

        }


        public void run() {
            // A task that fires after the thread has finished does nothing, because run has
            // already called the receiver.
            if (retryThread != null && retryThread.isAlive()) {
                Debug.print("Request: MonitorTimerTask: run(): cleaning retryThread...");
                try {
                    // cleanUp comes before interrupt and disconnect so the receiver gets the
                    // timeout response, not the error the forced disconnect would cause in the
                    // running attempt.
                    retryThread.cleanUp();
                    retryThread.interrupt();
                    retryThread = null;
                    // Disconnects whichever connection the Request holds now, which is the one
                    // opened by its latest sendRequest.
                    request.disconnectURL();
                }
                catch (Exception e) {
                    //Does not care about the Exception.
                }

                Debug.print("Request: MonitorTimerTask: run(): retryThread stopped");
            }
        }
    }

    /**
     * Stop the current URLConnection.
     */
    public void disconnectURL() {
        Debug.print("entering disconnectURL.");
        if (connection != null) {
            Debug.print("connection not null.");
            connection.disconnect();
            connection = null;
        }
        Debug.print("exit disconnectURL.");

    }

    public static int getDefaultConnectTimeout() {
        return defaultTimeout;
    }

    public static void setDefaultConnectTimeout(int defaultTimeout) {
        if (defaultTimeout < 0) {
            // 0 is accepted and makes the default-timeout overloads wait with no limit.
            throw new IllegalArgumentException("default connect timeout must be positive");
        }
        Request.defaultTimeout = defaultTimeout;
    }

    public static int getDefaultMaxRetries() {
        return defaultMaxRetry;
    }

    public static void setDefaultMaxRetries(int defaultMaxRetry) {
        if (defaultMaxRetry < 0) {
            // 0 is accepted, but the overloads that use this default then throw
            // IllegalArgumentException, because they require at least one attempt.
            throw new IllegalArgumentException("default maximum retries must be positive");
        }
        Request.defaultMaxRetry = defaultMaxRetry;
    }

    public static int getDefaultRetryInterval() {
        return defaultTimeInterval;
    }

    public static void setDefaultRetryInterval(int defaultTimeInterval) {
        if (defaultTimeInterval < 0) {
            throw new IllegalArgumentException("default retry interval must be positive");
        }
        Request.defaultTimeInterval = defaultTimeInterval;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("Request[file=").append(this.file);
        buff.append(", Header params=").append(params).append("]\n");
        buff.append("data: \n").append(data);
        return buff.toString();
    }
}
