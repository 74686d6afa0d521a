/*
 * Prints tagged debug messages and hex dumps to standard output, gated by the static debug flag,
 * which setDebug changes for all callers. Each string message goes through print(String), which
 * adds the SYSTEM tag. printBuffer writes its hex and text columns directly, and the task helpers
 * append the current time.
 */
package com.obroren.ezsetup.util;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to display debug messages.
 *
 */
public class Debug implements Serializable {
    static public boolean debug = true;
    static public String SYSTEM = "EZSetup";

    /**
     * Prints the lowest padding hex digits of value, most significant first, with no prefix or
     * newline and regardless of the debug flag. Example: value -1 with padding 2 prints FF, since
     * only the low two nibbles are taken.
     */
    public static void hexPrint(int value, int padding) {
        String hexString = new String("0123456789ABCDEF");
        for (int i = padding - 1; i >= 0; i--) {
            System.out.print(hexString.charAt((value >> (i * 4)) & 0xF));
        }
    }

    public static void print(byte[] buf) {
        printBuffer(buf, buf.length);
    }

    public static void print(Object obj) {
        print(obj.toString());
    }

    /**
     * Print the string.
     */
    public static void print(String str) {
        if ((debug == true) && (str != null)) {
            System.out.println("[" + SYSTEM + "] " + str);
        }
    }

    public static void printMethod(Object obj, String method) {
        if (debug == false || obj == null || method == null) {
            return;
        }
        print(" C["+obj.getClass().getName()+"] "
        +"M["+method+"]");

    }

    /**
     * Print the string followed by the buffer in hex.
     * This call will work for both ascii and hex data.
     */
    public static void print(String s, byte[] buf) {
        print(s);
        printBuffer(buf);
    }

    public static void printBuffer(byte[] byteArray) {
        printBuffer(byteArray, byteArray.length);
    }

    /**
     * Produces rows of 16 bytes: an 8-digit hex offset, the bytes in hex, then a 16-character text
     * column. The text column is printed and cleared at each row boundary, so it shows only the
     * current row.
     */
    public static void printBuffer(byte[] byteArray, int length) {
        if (debug == false) {
            return;
        }
        print("[Buffer]");
        StringBuffer textLine = new StringBuffer("                ");
        System.out.print("; 00000000: ");
        for (int i = 0; i < length; i++) {
            if (((i % 16) == 0) && (i != 0)) {
                System.out.println("[" + textLine + "]");
                System.out.print("; ");
                hexPrint(i, 8);
                System.out.print(": ");
                for (int j = 0; j < 16; j++) {
                    textLine.setCharAt(j, ' ');
                }
            }
            hexPrint(byteArray[i], 2);
            System.out.print(" ");
            // Only bytes 32 to 127 are shown as characters; negative byte values fall outside this
            // range and appear as dots.
            if ((byteArray[i] >= 32) && (byteArray[i] <= 127)) {
                textLine.setCharAt(i % 16, (char) byteArray[i]);
            } else {
                textLine.setCharAt(i % 16, '.');
            }
        }

        // Pads a short last row so its text column lines up; an empty buffer gets a full row of
        // padding.
        if (((length % 16) != 0) || (length == 0)) {
            for (int i = 0; i < 16 -(length%16); i++) {
                System.out.print("   ");
            }
        }
        System.out.println("[" + textLine + "]");
    }

    public static void printTrace(Throwable o) {
        if (debug == false) {
            return;
        }
        print("[Exception]");
        // Exceptions print their stack trace to standard error; other throwables, such as errors,
        // print only their string form.
        if (o instanceof Exception) {
            ((Exception) o).printStackTrace();
        } else {
            print(o.toString());
        }
    }

    public static void traceTask(Object task) {
        print("[Task] " + task + " [trace at "
                + new Date(System.currentTimeMillis()) + "]");
    }

    public static void startTask(Object task) {
        print("[Start Task] " + task + " [started at "
                + new Date(System.currentTimeMillis()) + "]");
    }

    public static void endTask(Object task) {
        print("[End Task] " + task + " [ended at "
                + new Date(System.currentTimeMillis()) + "]");
    }

    public static void setDebug(boolean val) { debug = val; }
    }
