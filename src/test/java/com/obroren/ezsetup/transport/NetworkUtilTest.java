/*
 * Checks NetworkUtil's conversions both ways: a colon-separated WWN to eight bytes and back, which
 * comes back in lower case, and a port number to two big-endian bytes and back.
 */
package com.obroren.ezsetup.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkUtilTest {

	@Test
	public void wwnTravelsAsEightBytesAndBack() {
		byte[] b = NetworkUtil.wwnToByteArray("10:00:FF:05:1e:37:12:42");
		assertArrayEquals(new byte[] { 0x10, 0, (byte) 0xff, 5, 0x1e, 0x37, 0x12, 0x42 }, b);
		assertEquals("10:00:ff:05:1e:37:12:42", NetworkUtil.byteArrayToWWN(b, 0, b.length));
	}

	@Test
	public void portTravelsAsTwoBigEndianBytes() {
		byte[] b = NetworkUtil.intToByteArray(52357);
		// 52357 is 0xCC85, so the high byte 0xCC comes first.
		assertArrayEquals(new byte[] { (byte) 0xcc, (byte) 0x85 }, b);
		assertEquals(52357, NetworkUtil.byteArrayToInt(new byte[] { 9, b[0], b[1] }, 1));
	}
}
