package com.obroren.web.common;

/**
 * This class is an abstract base class for all Switch client exceptions.
 *
 */
public abstract class SwitchClientException extends Exception {

    /**
     * Severity levels run 0..2 in rising order. The constructor does not check the range.
     */
    public static final byte INFO = 0;
    public static final byte WARNING = 1;
    public static final byte ERROR = 2;

    private byte severity;
    /**
     * title stays null until setTitle is called.
     */
    private String title;

    /**
     * Constructor
     *
     * @param message - Message detailing the exception
     * @param severity
     */
    protected SwitchClientException(String message, byte severity) {
        super(message);
        this.severity = severity;
    }

    /**
     * Returns the severity level of the exception
     *
     */
    public byte getSeverity() {
        return severity;
    }

    /**
     * Sets the severity level of the exception
     *
     * @param newSeverity
     */
    public void setSeverity(byte newSeverity) {
        // Severity can be changed after construction, including on subclasses that fix it at
        // creation.
        severity = newSeverity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
