/*
 * Builds a resources/v7.4.2 tree in a temporary install folder to match the firmware the
 * StandInSwitch reports, then calls PushLocFile.pushLocalizedResources and inspects what reached
 * the switch's web resources: the locale list and a jar of the chosen locale's files. The refusal
 * cases expect LocalizedResourceException messages that start with PushConstants texts. A last
 * test captures KVHtmlParser.main's output on System.err. SecureSANManager is cleaned up whenever
 * it is bound, both between pushes and after each test.
 */
package com.obroren.pm.respush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obroren.pm.respush.util.KVHtmlParser;
import com.obroren.web.secsan.SecureSANManager;

import standin.StandInSwitch;
import standin.StandIns;

public class PushLocFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInSwitch standIn;

	private File root;

	@Before
	public void start() throws Exception {
		// The firmware name must equal the folder name under resources for a push to be accepted.
		standIn = StandIns.start("ip=127.0.0.23", "http.port=18023", "firmware=v7.4.2");
		root = tmp.newFolder("install");
		File fw = new File(root, "resources/v7.4.2");
		fw.mkdirs();
		// Only fr and de are listed, so ja is refused as unsupported.
		Files.write(new File(fw, "locresjar.properties").toPath(), "locales=fr,de\n".getBytes());
		Files.write(new File(fw, "strings_fr.properties").toPath(), "hello=bonjour\n".getBytes());
		Files.write(new File(fw, "ui_fr.properties").toPath(), "ok=d'accord\n".getBytes());
		// The de file exists so the test can check that only the chosen locale's files go into the
		// jar.
		Files.write(new File(fw, "strings_de.properties").toPath(), "hello=hallo\n".getBytes());
	}

	@After
	public void stop() {
		if (SecureSANManager.isBound()) {
			SecureSANManager.getInstance().cleanup();
		}
		standIn.stop();
	}

	private String push(String root, String locale) throws Exception {
		// The address and port match the ones given to StandIns.start.
		return PushLocFile.pushLocalizedResources(root, locale, "127.0.0.23", "18023", "admin", "password");
	}

	@Test
	public void pushesTheJarAndTheLocaleListOfTheSwitchFirmware() throws Exception {
		assertTrue(push(root.getPath(), "fr").startsWith("Localized Resources are Uploaded"));

		byte[] props = standIn.web.resources.get("locresjar.properties");
		assertEquals("locales=fr,de\n", new String(props));
		JarInputStream jar = new JarInputStream(new java.io.ByteArrayInputStream(
				standIn.web.resources.get("loc_res.jar")));
		StringBuilder names = new StringBuilder();
		for (java.util.jar.JarEntry e; (e = jar.getNextJarEntry()) != null;) {
			names.append(e.getName()).append(' ');
		}
		assertTrue(names.toString(), names.indexOf("strings_fr.properties") >= 0);
		assertTrue(names.toString(), names.indexOf("ui_fr.properties") >= 0);
		// Both fr files are in the jar and the de file is not.
		assertTrue(names.toString(), names.indexOf("strings_de.properties") < 0);
	}

	@Test
	public void refusesEnglishUnlistedLocalesAndOtherFirmware() throws Exception {
		// English is refused outright, and ja because it is not listed. Renaming the folder to
		// v6.0.0 leaves no folder for firmware v7.4.2, which gives the compatibility error.
		refused(root.getPath(), "en", PushConstants.LOCALE_ERROR_MSG);
		refused(root.getPath(), "ja", PushConstants.RESOURCE_LOCALESUPPORT_ERROR_MSG);
		assertTrue(new File(root, "resources/v7.4.2").renameTo(new File(root, "resources/v6.0.0")));
		refused(root.getPath(), "fr", PushConstants.RESOURCE_COMPATIBILITY_ERROR_MSG);
		// None of the three refused pushes uploaded anything.
		assertTrue(standIn.web.resources.isEmpty());
	}

	private void refused(String root, String locale, String why) throws Exception {
		// A SecureSANManager bound by the previous attempt is cleaned up before each push.
		if (SecureSANManager.isBound()) {
			SecureSANManager.getInstance().cleanup();
		}
		try {
			push(root, locale);
			fail("pushed " + locale);
		} catch (LocalizedResourceException expected) {
			// Only the start of the message is compared, so text after the PushConstants message
			// does not matter.
			assertTrue(expected.getMessage(), expected.getMessage().startsWith(why));
		}
	}

	@Test
	public void kvHtmlParserMainPrintsEachBlock() throws Exception {
		File f = tmp.newFile("two.html");
		// Two response blocks inside PRE; the second carries an error code, a message and a
		// location whose value holds '=' and '?'.
		Files.write(f.toPath(), ("<PRE>\n--BEGIN RESPONSE one\nErrorCode=0\n--END RESPONSE\n"
				+ "--BEGIN RESPONSE two\nErrorCode=5\nErrorMessage=bad\nLocation=/resjar?lang=fr\n--END RESPONSE\n</PRE>\n").getBytes());
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captured with autoflush and restored in finally, so later tests write to the real stderr
		// again.
		System.setErr(new PrintStream(out, true));
		try {
			KVHtmlParser.main(new String[] { f.getPath() });
		} finally {
			System.setErr(err);
		}
		String printed = out.toString();
		// Each block is printed under its name as name={...}, with its keys and values inside.
		assertTrue(printed, printed.contains("one={"));
		assertTrue(printed, printed.contains("two={"));
		assertTrue(printed, printed.contains("ErrorMessage=bad"));
		assertTrue(printed, printed.contains("Location=/resjar?lang=fr"));
	}
}
