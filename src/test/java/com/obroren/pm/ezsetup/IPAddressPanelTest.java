package com.obroren.pm.ezsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPAddressPanelTest {

	@Test
	public void octetsOutsideTheirRangeOrNotNumbersAreRefused() {
		IPAddressPanel panel = new IPAddressPanel();
		panel.setText("10.256.x.07");
		assertEquals("10...", panel.getText());
		assertFalse(panel.isAddressComplete());
		panel.setText(0, "0");
		assertEquals("", panel.getIpInString()[0]);
		panel.setText("192.168.0.255");
		assertTrue(panel.isAddressComplete());
		assertEquals("192.168.0.255", panel.getText());
	}
}
