/*
 * Checked exception that puts a fixed creation-failure phrase before the given text.
 */
package com.obroren.web.common.hc;

public class HardwareCharCreationException extends Exception {
    public HardwareCharCreationException(String errmsg) {
        super("Fails to create Hardware Char: " + errmsg);
    }
}
