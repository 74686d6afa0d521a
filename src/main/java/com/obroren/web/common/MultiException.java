package com.obroren.web.common;

import java.util.Iterator;
import java.util.List;

/**
 * Description: Exception class to use when there are multiple problems and user
 * needs to know all of them. This is a container class for all the exception
 * instances.
 *
 */
public class MultiException extends Exception {
    List exceptions;

    public MultiException(List exceptionList) {
        // The list must be non-empty and hold Exceptions; get(0) or the cast throws otherwise. The
        // first becomes the cause.
        super((Exception)exceptionList.get(0));
        // The list is stored as given, so later changes to it show in getMessage.
        exceptions = exceptionList;
    }

    public List getExceptions() {
        return exceptions;
    }

    public String getMessage() {
        return getMessage(exceptions);
    }

    /**
     * Returns a multiline String describing all the exceptions in the specified
     * list.
     */
    public static String getMessage(List exceptionList) {
        if (exceptionList == null) {
            return "";
        }

        int size = exceptionList.size();
        if (size == 0) {
            return "";
        }

        StringBuffer message = new StringBuffer();
        // The header only appears for two or more. Each message ends in a newline, so two errors
        // give three lines.
        if (size > 1) {
            message.append("Multiple errors encountered:\n");
        }
        for (Iterator iter = exceptionList.iterator(); iter.hasNext(); ) {
            message.append(((Exception)iter.next()).getMessage()).append("\n");
        }
        return message.toString();
    }
}
