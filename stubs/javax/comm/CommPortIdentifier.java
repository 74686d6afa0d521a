/*
 * Stand-in for CommPortIdentifier of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {

    public static final int PORT_SERIAL = gnu.io.CommPortIdentifier.PORT_SERIAL;

    private final gnu.io.CommPortIdentifier port;

    private CommPortIdentifier(gnu.io.CommPortIdentifier port) {
        this.port = port;
    }

    /** @return an Enumeration of the CommPortIdentifiers of the ports that gnu.io knows */
    public static Enumeration getPortIdentifiers() {
        Vector ports = new Vector();
        for (Enumeration e = gnu.io.CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();) {
            ports.add(new CommPortIdentifier((gnu.io.CommPortIdentifier) e.nextElement()));
        }
        return ports.elements();
    }

    public int getPortType() {
        return port.getPortType();
    }

    public String getName() {
        return port.getName();
    }

    /** Opens a serial port; other kinds of port are not used by the program. */
    public SerialPort open(String appName, int timeout) throws PortInUseException {
        try {
            return new SerialPort((gnu.io.SerialPort) port.open(appName, timeout));
        } catch (gnu.io.PortInUseException e) {
            throw new PortInUseException(e.getMessage());
        }
    }
}
