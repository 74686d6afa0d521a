/*
 * Checked exception for a user port outside 0 to maxPort-1 or past the configured slots.
 */
package com.obroren.web.common.hc;

public class InvalidUserPortException extends Exception {
    public InvalidUserPortException(String msg, int uport) {
        super(msg + " Invalid UserPort=" + uport);
    }

    public InvalidUserPortException(int uport) {
        super("Invalid UserPort=" + uport);
    }
}
