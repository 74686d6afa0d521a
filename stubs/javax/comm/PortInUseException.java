/*
 * Stand-in for PortInUseException of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

public class PortInUseException extends Exception {

    public PortInUseException(String message) {
        super(message);
    }
}
