package com.obroren.ezsetup.transport;

import java.util.StringTokenizer;

public class NetworkUtil implements UDPConstants {
	/**
	 * Each colon-separated token is read as hex and truncated to one byte. Fewer than eight tokens
	 * leave trailing zero bytes, and more than eight throw ArrayIndexOutOfBoundsException.
	 */
	public static byte[] wwnToByteArray(String wwn) {
		StringTokenizer tokens = new StringTokenizer(wwn, ":");
		byte[] rc = new byte[WWN_DATA_LENGTH];
		int cnt = 0;
		String hexStr = "0x";
		while (tokens.hasMoreTokens()) {
			int val = Integer.decode(hexStr + tokens.nextToken()).intValue();
			rc[cnt] = (byte) val;
			cnt++;
		}
		return rc;
	}

	/**
	 * get lower 8 bits of integer as a byte
	 *
	 */
	public static byte intToByte(int port) {
		return (byte) port;
	}

	/**
	 * convert an integer to byte[], e.g. int: 12345 (0x00003039) byte[]:
	 * {0x30,0x39}
	 **/
	public static byte[] intToByteArray(int port) {
		// 12345 has 18 leading zeros, so byte_num = (40 - 18) / 8 = 2 and the result is {0x30,
		// 0x39}. Values above 65535 fill a higher byte and return null.
		int value = (port < 0) ? (~port) : port;
		int mag = Integer.numberOfLeadingZeros(value);
		int byte_num = (40 - mag) / 8;
		byte[] retBuff = new byte[4];

		for (int i = 0; i < byte_num; i++)
			retBuff[3 - i] = (byte) (port >>> (i * 8));

		if (retBuff[0] == 0 && retBuff[1] == 0) {
			byte[] b = new byte[2];

			b[0] = retBuff[2];
			b[1] = retBuff[3];

			return b;
		} else {

			return null;
		}

	}

	/**
	 * Convert a portion of byte[]buffer to an integer. Only the two bytes
	 * starting at offset are used to get an integer port number not more
	 * than 65535 (big endian)
	 * 
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		// Big-endian and unsigned: {0x30, 0x39} gives 0x30 * 256 + 0x39 = 12345.
		int value = 0;
		for (int i = 0; i < 2; i++) {
			int shift = (2 - 1 - i) * 8; // take only two bytes
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Convert a portion of byte[] buffer to a WWN String
	 * 
	 */
	public static String byteArrayToWWN(byte[] buff, int offset, int length) {
		StringBuffer retBuff = new StringBuffer();
		// Hex digits come out in lower case, with a colon after each of the first seven bytes
		// only.
		int maxSeparator = 7;
		for (int i = 0; i < length; i++) {
			int b = (buff[i + offset] & 0x000000F0) >> 4;
			retBuff.append(Integer.toHexString(b));
			b = (buff[i + offset] & 0x0000000F);
			retBuff.append(Integer.toHexString(b));
			if (i < maxSeparator)
				retBuff.append(":"); // separate by : except the last element
		}

		return retBuff.toString();
	}

	public static void main(String argv[]) {
		byte[] b = NetworkUtil.intToByteArray(12345);
		int i = NetworkUtil.byteArrayToInt(b, 0);
		System.out.println(i);

		byte[] c = NetworkUtil.wwnToByteArray("10:00:FF:05:1e:37:12:42");
		String wwn = NetworkUtil.byteArrayToWWN(c, 0, c.length);
		System.out.println("WWN:" + wwn);
	}

}
