/*
 * Stand-in for SerialPortEvent of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

    public static final int DATA_AVAILABLE = gnu.io.SerialPortEvent.DATA_AVAILABLE;

    private final int eventType;

    SerialPortEvent(SerialPort source, gnu.io.SerialPortEvent event) {
        super(source);
        this.eventType = event.getEventType();
    }

    public int getEventType() {
        return eventType;
    }
}
