package com.obroren.web.common;

/**
 * This class represents fatal exceptions and refer them as Errors.
 *
 */
public class SwitchException extends SwitchClientException {

    /**
     * Constructor
     *
     * @param message error message
     */
    public SwitchException(String message) {
        // Every instance starts at ERROR severity; setSeverity can still lower it.
        super(message, ERROR);
    }
}
