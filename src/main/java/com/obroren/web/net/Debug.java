package com.obroren.web.net;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Activate debug out put to stdout
 */
public class Debug implements Serializable {

    /** Global switch for the "[Net]" debug output statements */
    public static boolean debug = false;

    /** Whether the "module"s debug output statement will be printed out */
    public static Map<String, Boolean> modules = new HashMap<String, Boolean>();

    /** here are some defined module names */
    public final static String HTTP_TRANSPORT_MODULE = "HTTP";
    /** here are some defined module names */
    public final static String COMMUNICATION = "Communication";

    /** Whether or not to log the time stamp for debugging information. */
    private static boolean logTimeStamp = true;

    /** format of log time stamp */
    private final static SimpleDateFormat TIMESTAMP = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]");

    /**
     * Print a message to the stdout.
     * @param module the module name for the message, only when the module is debuggable, the msg can be printed;
     * @param msg
     */
    public static synchronized void print(String module, String msg) {
        // Both arguments are required; a null module or message throws instead of printing. The
        // global debug switch is not consulted here, only the module's entry.
        if ((module == null) || (msg == null)) {
            throw new IllegalArgumentException("module=" + module + "message=" + msg);
        }
        // A module never passed to setDebug has no entry and stays silent, the same as one set to
        // false.
        Boolean enable = modules.get(module);
        if (enable == null) {
            return;
        }
        if (!enable.booleanValue()) {
            return;
        }
        StringBuilder dbgMsg = new StringBuilder();
        dbgMsg.append("[").append(module).append("]");
        if (logTimeStamp) {
            // SimpleDateFormat is not thread-safe. This shared instance is used only here, under
            // the class lock of this synchronized method, and must stay that way. The stamp
            // follows the tag with no space, as "[HTTP][HH:mm:ss dd-MM-yyyy] msg".
            dbgMsg.append(TIMESTAMP.format(new Date(System.currentTimeMillis())));
        }
        dbgMsg.append(" ").append(msg);
        System.out.println(dbgMsg);
        dbgMsg = null;
    }

    /**
     * Print an object to the stdout, as print(String module, String msg) does.
     * @param module the module name for the object
     * @param obj the object to be printed
     */
    public static void print(String module, Object obj) {
        // String.valueOf turns a null object into "null", so unlike the String overload this never
        // throws for a null obj.
        print(module, String.valueOf(obj));
    }

    /**
     * Whether the global debug switch is on.
     * @return true if debug output is enabled.
     */
    public static boolean isDebugEnabled() {
        return debug;
    }

    /**
     * Set debug flag
     *
     * @param module
     *            the module need debugging
     * @param flag
     *            enable/disable debuggin
     */
    public static synchronized void setDebug(String module, boolean flag) {
        if (module == null) {
            throw new IllegalArgumentException("Null Module");
        }
        modules.put(module, new Boolean(flag));
    }

    /**
     * Whetehr this module is debuggable.
     * @param module the module name to be check.
     * @return true is the module is debuggable.
     */
    public static synchronized boolean isModuleEnabled(String module) {
        // A null or unknown module reads as disabled.
        Boolean enable = modules.get(module);
        if (enable == null) {
            return false;
        }
        return enable.booleanValue();
    }

    /**
     * Print numeric data in hex code
     * @param x data to be printed
     * @param n number of hex digits to print
     */
    public static void hexPrint(int x, int n) {
        String str = new String("0123456789ABCDEF");
        for (int i = n - 1; i >= 0; i--) {
            // Digits print most significant first, so x=0x1A3 with n=4 gives "01A3". A byte of -1
            // with n=2 gives "FF" because of the mask. Keep n at 8 or less: Java uses only the low
            // five bits of an int shift count, so a larger n repeats digits.
            System.out.print(str.charAt((x >> (i * 4)) & 0x0F));
        }
    }

    /**
     * Utility to print a byte array in hex with ascii value,
     * 16 Bytes per row. This is a utility
     * function using printBuffer(byte[], int n), n is set to array.length;
     * @param byteArray byte array to be printed
     */
    public static void print(byte[] byteArray) {
        printBuffer(byteArray, byteArray.length);
    }

    /**
     * Internal print utility to print object.
     * @param obj obj to be printed
     */
    public static void print(Object obj) {
        // toString runs before the debug switch is checked, so a null obj throws even when output
        // is off.
        print(obj.toString());
    }

    /**
     * Internal print utility to print message;
     * enable it when debug is set to true.
     * @param msg the message to be printed.
     */
    public static void print(String msg) {
        if (debug) {
            // A null message is dropped silently.
            if ((msg != null)) {
                System.out.println("[Net] " + msg);
            }
        }
    }

    /**
     * Internal print utility to print a message followed
     * by the data in both hex form and ascii form
     * Enable it when debug is set to true.
     * 16 Bytes per row.
     * @param msg
     * @param byteArray: the byte array to be printed
     */
    public static void print(String msg, byte[] byteArray) {
        print(msg);
        printBuffer(byteArray);
    }

    /**
     * Internal print utility to print the data
     * in both hex form and ascii form
     * Enable it when debug is set to true.
     * 16 Bytes per row.
     *
     * @param byteArray
     *            : the byte array to be printed
     */
    public static void printBuffer(byte[] byteArray) {
        printBuffer(byteArray, byteArray.length);
    }

    /**
     * Internal print utility to print n bytes data
     * in both hex form and ascii form
     * Enable it when debug is set to true.
     * 16 Bytes per row.
     *
     * @param byteArray
     *            : the byte array to be printed
     * @param size
     *            : the number of bytes to be printed out.
     */
    public static void printBuffer(byte[] byteArray, int size) {
        if (!debug) {
            return;
        }
        StringBuffer ascii = new StringBuffer("                ");
        System.out.print("; " + "00000000: "); // CR
        // A size above byteArray.length throws ArrayIndexOutOfBoundsException part way through a
        // row.
        for (int i = 0; i < size; i++) {
            // Every 16 bytes the finished row's ASCII column is flushed, and the next row starts
            // with its offset in 8 hex digits. Byte 16, for example, starts "; 00000010: ".
            if (i % 16 == 0 && i != 0) {
                System.out.println("[" + ascii + "]");
                System.out.print("; ");
                hexPrint(i, 8);
                System.out.print(": ");

                // Blanks the column so a short final row shows no bytes left over from the
                // previous row.
                for (int j = 0; j < 16; j++) {
                    ascii.setCharAt(j, ' ');
                }
            }
            Debug.hexPrint(byteArray[i], 2);
            System.out.print(" ");
            // Bytes are signed, so 128..255 arrive negative and print as '.'. Only 32..127 are
            // shown as characters.
            if (byteArray[i] >= 32 && byteArray[i] <= 127) {
                ascii.setCharAt(i % 16, (char) byteArray[i]);
            } else {
                ascii.setCharAt(i % 16, '.');
            }
        }
        if (size % 16 != 0 || size == 0) {
            // Pads three spaces per absent byte so the ASCII column lines up. Size 20 leaves 4
            // bytes in the last row and prints 12 pads. Size 0 prints one empty row at offset 0.
            for (int i = 0; i < 16 - (size % 16); i++) {
                System.out.print("   ");
            }
        }
        System.out.println("[" + ascii + "]");
    }

    /**
     * Internal print utility to print stack trace.
     * If the excepiton object is just a throwable, only its description is printed;
     * Otherwise, stack trace is printed.
     * @param ex the exception
     */
    public static void printTrace(Throwable ex) {
        if (!debug) {
            return;
        }
        // Exceptions print their full trace to stderr. Other Throwables, such as Errors, give only
        // their toString on stdout.
        if (ex instanceof java.lang.Exception) {
            ex.printStackTrace();
        } else {
            print(ex.toString());
        }
    }

    /**
     * Turn on/off debug switch
     *
     * @param onOff
     *            to be set to debug
     */
    public static void setDebug(boolean onOff) {
        debug = onOff;
    }

    /**
     * whether to log the time stamp with the debugging information.
     *
     * @return if true, log the time stamp.
     */
    public boolean isLogTimeStamp() {
        return logTimeStamp;
    }

    /**
     * set whether to log the time stamp.
     *
     * @param logTimeStamp
     *            if true, log the time stamp.
     */
    public void setLogTimeStamp(boolean logTimeStamp) {
        // The field is static, so any instance switches the timestamp for every caller.
        Debug.logTimeStamp = logTimeStamp;
    }


}
