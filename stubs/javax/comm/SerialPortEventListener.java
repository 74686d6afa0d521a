/*
 * Stand-in for SerialPortEventListener of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

    void serialEvent(SerialPortEvent event);
}
