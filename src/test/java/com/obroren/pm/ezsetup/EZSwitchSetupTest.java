/*
 * Each test starts WizardDriver in a child JVM under a scenario name and collects the child's "OUT
 * key=value" lines into a map. It then asserts on those texts and on the password, address and
 * DHCP state the StandInSwitch ends with. start() launches the child and a watchdog; read()
 * collects its output; run() also requires exit code 0. Every child is kept in running so that
 * @After can destroy it, and @After then stops the switch and the console pair.
 */
package com.obroren.pm.ezsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import standin.StandInSwitch;
import standin.StandIns;

/**
 * EZSwitchSetup's jobs, each run by a WizardDriver in a JVM of its own, as a
 * person would, against the stand-in switch of this JVM. The WWN on the
 * switch's label is 10:00:00:05:33:37:12:42.
 */
public class EZSwitchSetupTest {

	/**
	 * The scenarios type only the last three bytes of this WWN into the wizard.
	 */
	private static final String WWN = "wwn=10:00:00:05:33:37:12:42";

	private StandInSwitch standIn;

	private final List<Process> running = new ArrayList<Process>();

	@After
	public void stop() {
		for (Process p : running) {
			p.destroy();
		}
		if (standIn != null) {
			standIn.stop();
		}
		// Called even when no switch was started, so a console pair left by any test is stopped.
		StandIns.stopConsolePair();
	}

	/** The WizardDriver's child JVM, with the settings of the README's command. */
	private Process start(String scenario) throws Exception {
		// The launcher of the JVM running the tests, so the child uses the same runtime.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Uses Surefire's test class path when it is set and this JVM's class path otherwise, so
		// the child can load WizardDriver and the program.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// The child's discovery broadcast goes to loopback, and the gnu.io library lists only
		// StandIns.PORT as a serial port.
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", cp, "-Dezsetup.broadcast.address=127.0.0.1",
				"-Dgnu.io.rxtx.SerialPorts=" + StandIns.PORT, WizardDriver.class.getName(), scenario);
		// With stderr merged into stdout, read() drains a single stream and a stack trace from the
		// child lands in the log.
		pb.redirectErrorStream(true);
		final Process p = pb.start();
		running.add(p);
		// A daemon thread forcibly kills the child if it is still alive after 240 seconds, or if
		// the watchdog is interrupted. Being a daemon, it does not keep this JVM alive.
		Thread watchdog = new Thread() {
			public void run() {
				try {
					if (!p.waitFor(240, TimeUnit.SECONDS)) {
						p.destroyForcibly();
					}
				} catch (InterruptedException e) {
					p.destroyForcibly();
				}
			}
		};
		watchdog.setDaemon(true);
		watchdog.start();
		return p;
	}

	/** Reads the child's OUT lines until it ends (or until the key, if one is given); the exit code is "exit". */
	private Map<String, String> read(Process p, String untilKey) throws Exception {
		Map<String, String> out = new HashMap<String, String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuilder log = new StringBuilder();
		// Every line goes into the log. Only lines that start with "OUT " and have '=' after the
		// key become entries: "OUT title=EZSwitchSetup" gives the key title and the value
		// EZSwitchSetup. The value may itself hold further '=' signs.
		for (String line; (line = r.readLine()) != null;) {
			log.append(line).append('\n');
			if (line.startsWith("OUT ") && line.indexOf('=') > 0) {
				String key = line.substring(4, line.indexOf('='));
				out.put(key, line.substring(line.indexOf('=') + 1));
				// With an untilKey the method returns as soon as that key arrives, without waiting
				// for the child, so the map then has neither "exit" nor "log".
				if (key.equals(untilKey)) {
					return out;
				}
			}
		}
		// The stream ended because the child closed its output; the child then gets up to 30
		// seconds to exit.
		assertTrue("the driver did not end in time", p.waitFor(30, TimeUnit.SECONDS));
		out.put("exit", String.valueOf(p.exitValue()));
		out.put("log", log.toString());
		return out;
	}

	private Map<String, String> run(String scenario) throws Exception {
		Map<String, String> out = read(start(scenario), null);
		// The whole child log is the assertion message, so a failed scenario shows everything the
		// driver and the program printed.
		assertEquals(out.get("log"), "0", out.get("exit"));
		return out;
	}

	@Test
	public void startsWithTheFirstStepAndRefusesASecondCopy() throws Exception {
		// The first copy keeps sleeping and holds the lock while the second copy starts, and the
		// second copy is expected to refuse and exit with 1.
		Map<String, String> first = read(start("start"), "title");
		assertEquals("EZSwitchSetup", first.get("title"));

		Map<String, String> second = read(start("second"), null);
		assertEquals("1", second.get("exit"));
		assertTrue(second.get("refused"), second.get("refused").contains("EZSwitchSetup is already running"));
		// The lock file is resolved against the working directory of both JVMs.
		assertTrue("the running copy keeps its lock file", new File("EZSwitchSetup.lock").exists());
	}

	@Test
	public void serialCableAfterEthernetStillAsksForTheNewPassword() throws Exception {
		// A console is given only for the serial scenarios. Ethernet discovery relies on the UDP
		// and HTTP ports.
		standIn = StandIns.start(WWN, "ip=127.0.0.47", "http.port=80", "udp.port=52357",
				"console=" + StandIns.consolePair());
		run("ethernet-then-serial");
	}

	@Test
	public void serialCableSetsANewPasswordAndAddress() throws Exception {
		standIn = StandIns.start(WWN, "ip=127.0.0.41", "http.port=80", "udp.port=52357",
				"console=" + StandIns.consolePair());
		Map<String, String> out = run("serial");
		assertTrue(standIn.checkPassword("serialpw99"));
		assertEquals("127.0.0.42", standIn.currentIp());
		assertTrue(out.get("shown"), out.get("shown").contains("127.0.0.42"));
	}

	@Test
	public void ethernetFindsTheSwitchByWWNAndSetsAStaticAddressAndPassword() throws Exception {
		standIn = StandIns.start(WWN, "ip=127.0.0.44", "http.port=80", "udp.port=52357");
		Map<String, String> out = run("ethernet-static");
		assertEquals("127.0.0.43", standIn.currentIp());
		assertTrue(standIn.checkPassword("ethpw1234"));
		assertTrue(out.get("shown"), out.get("shown").contains("127.0.0.43"));
	}

	@Test
	public void ethernetKeepsTheAddressThenTurnsDHCPOnThenExits() throws Exception {
		// Starting with password secret123 means the switch no longer has its factory password, so
		// the wizard asks for the current one.
		standIn = StandIns.start(WWN, "ip=127.0.0.45", "http.port=80", "udp.port=52357", "password=secret123");
		Map<String, String> out = run("ethernet-keep-dhcp");
		assertTrue(out.get("error"), out.get("error").contains("not valid"));
		assertTrue(out.get("kept"), out.get("kept").contains("keeps its current IP address"));
		assertTrue(out.get("warning"), out.get("warning").contains("DHCP"));
		// "DHCP: | On" is two label texts that WizardDriver.labels() joined with " | ".
		assertTrue(out.get("dhcp"), out.get("dhcp").contains("DHCP: | On"));
		assertTrue(standIn.dhcp);
		assertEquals("127.0.0.45", standIn.currentIp());
	}

	@Test
	public void harmlessMistakesKeepTheWizardOnTheirStep() throws Exception {
		standIn = StandIns.start(WWN, "ip=127.0.0.46", "http.port=80", "udp.port=52357");
		Map<String, String> out = run("mistakes");
		assertTrue(out.get("wwn"), out.get("wwn").contains("WWN is not valid"));
		assertTrue(out.get("differ"), out.get("differ").contains("do not match"));
		assertTrue(out.get("short"), out.get("short").contains("8 to 40 characters"));
		assertTrue(out.get("emptyip"), out.get("emptyip").contains("IP address is empty"));
		// No step was completed, so both the factory password and the address are unchanged.
		assertTrue(standIn.checkPassword("password"));
		assertEquals("127.0.0.46", standIn.currentIp());
	}

	@Test
	public void aboutHelpAndCancel() throws Exception {
		// No switch is started because this scenario never leaves the first step. After the
		// cancel, the program must have removed its lock file.
		Map<String, String> out = run("about-help-cancel");
		assertTrue(out.get("about"), out.get("about").contains("9.0.0"));
		assertTrue(out.get("help"), out.get("help").contains("Introduction"));
		assertTrue(out.get("cancel"), out.get("cancel").contains("Do you want to close EZSwitchSetup?"));
		assertFalse(new File("EZSwitchSetup.lock").exists());
	}
}
