/*
 * Checked exception for a bad blade-relative port; the message ends with the port number.
 */
package com.obroren.web.common.hc;

public class InvalidPortException extends Exception {
    public InvalidPortException(String msg, int port) {
        super(msg + " Invalid Port=" + port);
    }

    public InvalidPortException(int port) {
        super("Invalid Port=" + port);
    }
}
