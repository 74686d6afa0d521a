/*
 * Prints security debug output to standard out, as tagged lines and hex dumps, only while the
 * static debug flag is set through setDebug.
 */
package com.obroren.web.secsan;

import java.io.Serializable;

public class Debug implements Serializable {
	
	public static boolean debug=false;

	public static void hexPrint(int n, int digits)
	{
		String s = new String("0123456789ABCDEF");
		int i;
		for (i = digits-1; i >= 0; i--)
		{
			// Takes one nibble per digit from the most significant down, so only the low digits*4
			// bits show: a byte of -1 passed with digits 2 prints FF.
			System.out.print(s.charAt((n>>(i*4))&0xf));
		}
	}

	public static void print(byte[] buffer)
	{
		printBuffer(buffer, buffer.length);
	}

	public static void print(Object o) {
		print(o.toString());
	}

	public static void print(String s) {

		if (!debug) return;
		if (s == null) return;
		System.out.println("[security] " + s);

	}
	
	public static void print(String s, byte[] b) {
		print(s);
		Debug.printBuffer(b);
	}

	public static void printBuffer(byte[] buffer)
	{
		printBuffer(buffer, buffer.length);
	}

	public static void printBuffer(byte[] buffer, int used)
	{
		if (!debug) return;
		// Holds the printable-character column for the current 16-byte row; it is blanked at each
		// row break.
		StringBuffer s = new StringBuffer("                ");
		int i;
		System.out.print("; 00000000: ");
		for (i = 0; i < used; i++)
		{
			if ((i%16 == 0) && (i != 0))
			{
				System.out.println( "[" + s + "]");
				System.out.print("; ");
				hexPrint(i, 8);
				System.out.print(": ");
				int j;
				for (j = 0; j < 16; j++) s.setCharAt(j,  ' ');
			}
			hexPrint(buffer[i], 2);
			System.out.print(" ");
			if ((buffer[i] >= ' ') && (buffer[i] <= 127))
			{
				s.setCharAt((int)i%16, (char)buffer[i]);
			} else {
				s.setCharAt((int)i%16, '.');
			}
		}
		// Pads a short final row so its character column lines up: with used 20 the row holds 4
		// bytes and gets 12 blank three-space cells.
		if (((used%16) != 0) || (used == 0))
		{
			for (i = 0; i < 16-(used % 16); i++)
			{
				System.out.print("   ");
			}
		}
		System.out.println( "[" + s + "]");
	}

	public static void printTrace(Throwable t) 
	{
		if (!debug) return;
		if (t instanceof Exception) {
			t.printStackTrace();
		} else {
			Debug.print(t.toString());
		}
	}

	public static void setDebug(boolean b) {
		debug=b;
	}
	
}
