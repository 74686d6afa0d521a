/*
 * Drives SerialSwitchUtil over the SerialConn from SerialConnFactory against a StandInSwitch whose
 * console is StandIns.consolePair(), checking the return code of each step as well as the password
 * and address the switch ends up with. The second test passes login a hand-made SerialConn that
 * needs no switch. The @After method cleans up the connection first, then stops the switch and its
 * console pair, and skips whichever one a test did not set.
 */
package com.obroren.ezsetup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import standin.StandInSwitch;
import standin.StandIns;

public class SerialSwitchUtilTest {

	/**
	 * Started only by the first test; it stays null in the hand-made connection test, so stop()
	 * leaves the console pair alone there.
	 */
	private StandInSwitch standIn;

	private SerialConn sc;

	@After
	public void stop() {
		if (sc != null) {
			sc.cleanup();
		}
		if (standIn != null) {
			standIn.stop();
			StandIns.stopConsolePair();
		}
	}

	@Test
	public void findsTheSwitchChangesItsFactoryPasswordAndSetsItsAddress() throws Exception {
		standIn = StandIns.start("ip=127.0.0.31", "http.port=18031", "console=" + StandIns.consolePair());
		sc = SerialConnFactory.getSerialConn();
		// The login calls below need findSwitch to have returned 0 on this same connection first.
		assertEquals(0, sc.findSwitch());

		// A wrong password gives -3 and leaves the connection usable, because the next login runs
		// on the same SerialConn.
		assertEquals(-3, SerialSwitchUtil.login(sc, "admin", "wrong"));
		// a login that keeps the factory password leaves the switch at its prompt
		assertEquals(0, SerialSwitchUtil.login(sc, "admin", "password", false, null));
		assertEquals("127.0.0.31", SerialSwitchUtil.getIP(sc));
		assertEquals(0, SerialSwitchUtil.changeDefaultPasswd(sc, "password", "newpass123"));
		assertTrue(standIn.checkPassword("newpass123"));
		assertEquals(0, SerialSwitchUtil.logout(sc));
		assertEquals(0, SerialSwitchUtil.login(sc, "admin", "newpass123"));

		// A current password that is not the switch's gives a negative code, and the next line
		// checks that the stored password did not change.
		assertTrue(SerialSwitchUtil.setPasswd(sc, "notmine", "other1234") < 0);
		assertTrue(standIn.checkPassword("newpass123"));

		// For this address change setIP returns 102. Afterwards the switch's own record and getIP
		// both read the new address, and getSubnet returns the mask that was passed in.
		assertEquals(102, SerialSwitchUtil.setIP(sc, "127.0.0.32", "255.255.0.0", "127.0.0.1"));
		assertEquals("127.0.0.32", standIn.currentIp());
		assertEquals("127.0.0.32", SerialSwitchUtil.getIP(sc));
		assertEquals("255.255.0.0", SerialSwitchUtil.getSubnet(sc));
	}

	@Test(timeout = 20000)
	public void aLoginWhosePromptNeverComesFails() {
		// a console that asks for the factory password change and then shows no prompt
		final String shown = "login: Password: Please change passwords for switch default accounts now.";
		// Here expect succeeds only for substrings of the fixed text shown. Any prompt that login
		// waits for after the password-change notice never matches, so login must give -2, and the
		// 20-second timeout ends the test if login keeps waiting.
		SerialConn silent = new SerialConn() {
			public int findSwitch() { return 0; }
			public int expect(String str, int timeout) { return shown.contains(str) ? 0 : -1; }
			public int expect(String str) { return expect(str, 0); }
			public String getBuffer() { return shown; }
			public int send(String str) { return 0; }
			public int send(byte b) { return 0; }
			public int sendbreak(int a) { return 0; }
			public int setTimeout(int timeout) { return 0; }
			public void cleanup() { }
		};
		assertEquals(-2, SerialSwitchUtil.login(silent, "admin", "password", false, null));
	}
}
