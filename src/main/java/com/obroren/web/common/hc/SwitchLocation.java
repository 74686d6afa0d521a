/*
 * Holds a slot number and a port in that slot, set once at construction, printed as slot/port such
 * as 9/5.
 */
package com.obroren.web.common.hc;

public class SwitchLocation {
    private  int slot;
    private  int port;

    public SwitchLocation(int slot, int port) {
        this.slot = slot;
        this.port = port;
    }
    
    /**
     * Puts the port in slot 0, the only slot a pizza box accepts.
     */
    public SwitchLocation(int relativePort) {
        this(0, relativePort);
    }

    public int getSlot() {
        return slot;
    }

    public int getPort() {
        return port;
    }

    public String toString() {
        return "" + slot + "/" + port;
    }
}
