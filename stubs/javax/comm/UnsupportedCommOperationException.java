/*
 * Stand-in for UnsupportedCommOperationException of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

    /**
     * Only the message constructor is here; javax.comm's class also has a no-argument one.
     */
    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
