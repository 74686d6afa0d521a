package com.obroren.web.common;

import java.io.Serializable;

/**
 * This class contains method for debugging purposes.
 *
 */
public class Debug implements Serializable {

    /**
     * This gates print, printBuffer and printTrace; hexPrint prints regardless.
     */
    public static boolean debug = false;

    /**
     * Method to print n digit hex integer value by right shift 4 bits (nibble)
     * size at time
     *
     * @param value the integer value
     * @param size the number of hex digits to print
     */
    public static void hexPrint(int value, int size) {
        // Prints the low size nibbles, most significant first. For example, 0x1A2B with size 2
        // gives "2B", and byte -1 with size 2 gives "FF".
        String digits = new String("0123456789ABCDEF");

        for (int i=size-1; i>=0; i--) {
            System.out.print(digits.charAt((value >> i*4) & 0xF));
        }
    }

    public static void print (byte[] msg) {
        // msg.length is read before the debug check, so a null array throws even with debug off.
        printBuffer(msg, msg.length);
    }

    public static void print(Object obj) {
        print(obj.toString());
    }

    public static void print (String msg) {
        if (debug && msg != null) {
            System.out.println("[Common] "+msg);
        }
    }

    public static void print(String msg, byte[] msgBuffer) {
        print(msg);
        printBuffer(msgBuffer);
    }

    public static void printBuffer(byte[] buf) {
        printBuffer(buf, buf.length);
    }

    /**
     * Method to print the buffer in human readable format.
     *
     * @param buf the buffer to be printed
     * @param size the number of bytes to print
     */
    public static void printBuffer(byte[] buf, int size) {

        if (!debug) {
            return;
        }

        StringBuffer ascii = new StringBuffer("                ");

        System.out.print("; 00000000: ");
        for (int i=0; i<size; i++) {
            // A new row starts every 16 bytes, with its offset in 8 hex digits. Byte 16 starts ";
            // 00000010: ".
            if ((i%16) ==0 && i != 0) {
                System.out.println("["+ascii+"]");
                System.out.print("; ");
                hexPrint(i, 8);
                System.out.print(": ");
                for (int j=0; j<16; j++)
                    ascii.setCharAt(j, ' ');
            }
            hexPrint(buf[i], 2);
            System.out.print(" ");

            // Bytes 32..127 show as characters; every other value, including negative bytes, shows
            // as '.'.
            if (buf[i] >=  32 && buf[i] <= 127) {
                ascii.setCharAt(i%16, (char)buf[i]);
            } else {
                ascii.setCharAt(i%16, '.');
            }
        }

        // Missing hex columns of 3 chars each are padded so the text column lines up. Size 0 pads
        // all 16.
        if (size%16 != 0 || size == 0) {
            for (int j=0; j<16-size%16; j++)
                System.out.print("   ");
        }
        System.out.println("["+ascii+"]");
    }

    public static void printTrace(Throwable t) {
        if (!debug) {
            return;
        }

        // Exceptions get a full stack trace; other Throwables print only their toString.
        if (t instanceof Exception) {
            t.printStackTrace();
        } else {
            print(t.toString());
        }
    }

    public static void setDebug(boolean val) {
        debug = val;
    }
}
