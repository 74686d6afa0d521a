package com.obroren.ezsetup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import standin.StandInSwitch;
import standin.StandIns;

public class SerialSwitchUtilTest {

	private StandInSwitch standIn;

	private SerialConn sc;

	@After
	public void stop() {
		if (sc != null) {
			sc.cleanup();
		}
		standIn.stop();
		StandIns.stopConsolePair();
	}

	@Test
	public void findsTheSwitchChangesItsFactoryPasswordAndSetsItsAddress() throws Exception {
		standIn = StandIns.start("ip=127.0.0.31", "http.port=18031", "console=" + StandIns.consolePair());
		sc = SerialConnFactory.getSerialConn();
		assertEquals(0, sc.findSwitch());

		assertEquals(-3, SerialSwitchUtil.login(sc, "admin", "wrong"));
		assertEquals(0, SerialSwitchUtil.changeDefaultPasswd(sc, "password", "newpass123"));
		assertTrue(standIn.checkPassword("newpass123"));
		assertEquals(0, SerialSwitchUtil.logout(sc));
		assertEquals(0, SerialSwitchUtil.login(sc, "admin", "newpass123"));

		assertTrue(SerialSwitchUtil.setPasswd(sc, "notmine", "other1234") < 0);
		assertTrue(standIn.checkPassword("newpass123"));

		assertEquals(102, SerialSwitchUtil.setIP(sc, "127.0.0.32", "255.255.0.0", "127.0.0.1"));
		assertEquals("127.0.0.32", standIn.currentIp());
		assertEquals("127.0.0.32", SerialSwitchUtil.getIP(sc));
		assertEquals(": 255.255.0.0", SerialSwitchUtil.getSubnet(sc));
	}
}
