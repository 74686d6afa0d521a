/*
 * Stand-in for SerialPort of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * In javax.comm, SerialPort is an abstract subclass of CommPort. This class extends only Object,
 * so it cannot be passed or cast as a CommPort. Each member shown only forwards the call to the
 * wrapped gnu.io port.
 */
public class SerialPort {

    public static final int DATABITS_8 = gnu.io.SerialPort.DATABITS_8;
    public static final int STOPBITS_1 = gnu.io.SerialPort.STOPBITS_1;
    public static final int PARITY_NONE = gnu.io.SerialPort.PARITY_NONE;

    private final gnu.io.SerialPort port;

    SerialPort(gnu.io.SerialPort port) {
        this.port = port;
    }

    public InputStream getInputStream() throws IOException {
        return port.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return port.getOutputStream();
    }

    public int getBaudRate() {
        return port.getBaudRate();
    }

    public int getDataBits() {
        return port.getDataBits();
    }

    public int getStopBits() {
        return port.getStopBits();
    }

    public int getParity() {
        return port.getParity();
    }

    public int getFlowControlMode() {
        return port.getFlowControlMode();
    }

    public void addEventListener(final SerialPortEventListener listener) throws TooManyListenersException {
        port.addEventListener(new gnu.io.SerialPortEventListener() {
            public void serialEvent(gnu.io.SerialPortEvent event) {
                listener.serialEvent(new SerialPortEvent(SerialPort.this, event));
            }
        });
    }

    public void notifyOnDataAvailable(boolean enable) {
        port.notifyOnDataAvailable(enable);
    }

    public void notifyOnBreakInterrupt(boolean enable) {
        port.notifyOnBreakInterrupt(enable);
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        try {
            port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
        } catch (gnu.io.UnsupportedCommOperationException e) {
            throw new UnsupportedCommOperationException(e.getMessage());
        }
    }

    public void enableReceiveTimeout(int timeout) throws UnsupportedCommOperationException {
        try {
            port.enableReceiveTimeout(timeout);
        } catch (gnu.io.UnsupportedCommOperationException e) {
            throw new UnsupportedCommOperationException(e.getMessage());
        }
    }

    public void sendBreak(int millis) {
        port.sendBreak(millis);
    }

    public void close() {
        port.close();
    }
}
