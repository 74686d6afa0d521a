package com.obroren.web.secsan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import standin.StandInSwitch;
import standin.StandIns;

public class SecureSANManagerTest {

	private StandInSwitch standIn;

	private StandInSwitch other;

	@After
	public void stop() {
		// Cleanup runs only when isBound() reports a manager, so tests that never reach one skip
		// it.
		if (SecureSANManager.isBound()) {
			SecureSANManager.getInstance().cleanup();
		}
		if (standIn != null) {
			standIn.stop();
		}
		if (other != null) {
			other.stop();
		}
	}

	@Test
	public void authenticateChecksTheHostItIsGiven() throws Exception {
		standIn = StandIns.start("ip=127.0.0.21", "http.port=18021");
		other = StandIns.start("ip=127.0.0.22", "http.port=18022", "password=other123");
		SecureSANManager.authenticate("127.0.0.21:18021", "admin", "password", null);
		String token = SecureSANManager.authenticate("127.0.0.22:18022", "admin", "other123", null);
		// The token must belong to the second host, so logging into the first one earlier must not
		// decide the result.
		assertEquals(SecureSANManager.getInstance("http://127.0.0.22:18022").getAuthenToken(), token);
	}

	@Test
	public void credentialsAndBlocksReadBackAsWritten() throws Exception {
		// The non-ASCII é checks that the round trip keeps characters beyond ASCII.
		assertEquals("admin:caf\u00e9", Base64.decode(Base64.encode("admin:caf\u00e9")));

		// Here the end marker follows the value on the same line, and the value must still read as
		// "yes".
		Map m = SecureSANUtil.parseData("--BEGIN AUTH\nauthenticated=yes--END AUTH\nmore\n",
				"--BEGIN AUTH", "--END AUTH", "=");
		assertEquals("yes", m.get("authenticated"));

		// The markers are indented, and the word after BEGIN becomes the key of that block's map.
		Map blocks = WLHtmlParser.parseOrdered("  --BEGIN SWITCH\nname=sw1\n  --END SWITCH\n");
		assertEquals("sw1", ((Map) blocks.get("SWITCH")).get("name"));
	}

	@Test
	public void logsInWithTheRightPasswordOnlyAndKeepsASession() throws Exception {
		standIn = StandIns.start("ip=127.0.0.21", "http.port=18021");
		SecureSANManager.bindPeerName("http://127.0.0.21:18021/");
		SecureSANManager smgr = SecureSANManager.getInstance();

		smgr.verifyAuthen(new String[] { "admin", "wrong" });
		assertFalse(smgr.isAuthenticated());
		// A wrong password gives error code 8; the unknown account below gives 4.
		assertEquals(8, smgr.getErrorCode());
		smgr.verifyAuthen(new String[] { "nobody", "password" });
		assertEquals(4, smgr.getErrorCode());

		smgr.verifyAuthen(new String[] { "admin", "password" });
		assertTrue(smgr.isAuthenticated());
		assertEquals("admin", smgr.getAuthenRole());
		assertTrue(smgr.renewSession());
		assertTrue(smgr.isSessionValid());

		smgr.logout();
		assertFalse(smgr.isAuthenticated());
	}

	@Test
	public void aPasswordChangeIsAnsweredByEnterInTheCurrentPassword() throws Exception {
		// The third argument supplies the username that getUsername() returns.
		final LoginDialog dialog = new LoginDialog(null, "sw1", "admin", "", "", false, false, true, false);
		assertEquals("admin", dialog.getUsername());
		FutureTask<Boolean> shown = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.showDialog();
			}
		});
		new Thread(shown).start();
		// Waits up to 5 seconds for the dialog to appear before its fields are looked up.
		for (int i = 0; i < 50 && !dialog.isVisible(); i++) {
			Thread.sleep(100);
		}
		final List<JPasswordField> fields = new ArrayList<JPasswordField>();
		passwordFields(dialog.getContentPane(), fields); // current, new, confirm
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fields.get(0).setText("oldpass12");
				fields.get(1).setText("newpass12");
				fields.get(2).setText("newpass12");
				// Simulates Enter in the current-password field, which must accept the dialog.
				fields.get(0).postActionEvent();
			}
		});
		assertTrue(shown.get(10, TimeUnit.SECONDS));
		assertEquals("newpass12", dialog.getNewPassword());
		dialog.dispose();
	}

	/**
	 * Collects the fields depth first in component order and does not search inside a
	 * JPasswordField.
	 */
	private static void passwordFields(Container c, List<JPasswordField> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPasswordField) {
				found.add((JPasswordField) child);
			} else if (child instanceof Container) {
				passwordFields((Container) child, found);
			}
		}
	}

	@Test
	public void rsaTokenDecryptsWithTheJdk() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// Encrypts with the public key through RsaCrypto, and then the JDK's PKCS#1 cipher must
		// decrypt it with the private key.
		byte[] token = RsaCrypto.encrypt("admin:password:R4nd".getBytes(), keys.getPublic());

		Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		jdk.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		assertEquals("admin:password:R4nd", new String(jdk.doFinal(token)));
	}
}
