/*
 * Checked exception for a slot that isValidSlot rejects; the message carries the slot and an
 * optional prefix.
 */
package com.obroren.web.common.hc;

// Utility/System Level Exceptions
public class InvalidSlotException extends Exception {
    public InvalidSlotException(String msg, int slot) {
        super(msg + " Invalid Slot=" + slot);
    }

    public InvalidSlotException(int slot) {
        super("Invalid Slot=" + slot);
    }
}
