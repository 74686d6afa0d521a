/*
 * Checks that IPAddressPanel drops octets that are out of range or not numbers, and that
 * BoundedNumberDocument accepts partial input while it is typed but refuses a value outside its
 * range.
 */
package com.obroren.pm.ezsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPAddressPanelTest {

	@Test
	public void octetsOutsideTheirRangeOrNotNumbersAreRefused() {
		IPAddressPanel panel = new IPAddressPanel();
		// 256 is over 255, x is not a number and 07 is dropped too, so only the first octet is
		// kept, and getText still joins all four octets with dots.
		panel.setText("10.256.x.07");
		assertEquals("10...", panel.getText());
		assertFalse(panel.isAddressComplete());
		// A first octet of 0 is refused as well, which leaves that octet empty.
		panel.setText(0, "0");
		assertEquals("", panel.getIpInString()[0]);
		panel.setText("192.168.0.255");
		assertTrue(panel.isAddressComplete());
		assertEquals("192.168.0.255", panel.getText());
	}

	@Test
	public void aBoundedValueCanBeTypedCharacterByCharacter() throws Exception {
		BoundedNumberDocument tens = new BoundedNumberDocument(new Integer(10), new Integer(100));
		// "1" on its own is below the minimum of 10 but is still accepted, which allows 15 to be
		// typed digit by digit.
		tens.insertString(0, "1", null);
		tens.insertString(1, "5", null);
		assertEquals("15", tens.getText(0, tens.getLength()));
		BoundedNumberDocument below = new BoundedNumberDocument(new Integer(-100), new Integer(-10));
		// A lone "-" is accepted for a negative range before any digit is typed.
		below.insertString(0, "-", null);
		below.insertString(1, "2", null);
		below.insertString(2, "0", null);
		assertEquals("-20", below.getText(0, below.getLength()));
		below.insertString(3, "0", null); // -200 is out of the range
		assertEquals("-20", below.getText(0, below.getLength()));
	}
}
