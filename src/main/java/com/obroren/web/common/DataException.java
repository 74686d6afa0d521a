/*
 * Carries a message, or another exception's message, as a SecureSANException.
 */
package com.obroren.web.common;

import com.obroren.web.secsan.SecureSANException;

/**
 * Description: DataException Class
 *
 */
public class DataException extends SecureSANException {

    public DataException(String s) {
        super(s);
    }

    public DataException(Exception e) {
        super(e.getMessage());
    }
}
