package com.obroren.web.secsan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Test;

import standin.StandInSwitch;
import standin.StandIns;

public class SecureSANManagerTest {

	private StandInSwitch standIn;

	@After
	public void stop() {
		if (SecureSANManager.isBound()) {
			SecureSANManager.getInstance().cleanup();
		}
		if (standIn != null) {
			standIn.stop();
		}
	}

	@Test
	public void logsInWithTheRightPasswordOnlyAndKeepsASession() throws Exception {
		standIn = StandIns.start("ip=127.0.0.21", "http.port=18021");
		SecureSANManager.bindPeerName("http://127.0.0.21:18021/");
		SecureSANManager smgr = SecureSANManager.getInstance();

		smgr.verifyAuthen(new String[] { "admin", "wrong" });
		assertFalse(smgr.isAuthenticated());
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
	public void rsaTokenDecryptsWithTheJdk() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] token = RsaCrypto.encrypt("admin:password:R4nd".getBytes(), keys.getPublic());

		Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		jdk.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		assertEquals("admin:password:R4nd", new String(jdk.doFinal(token)));
	}
}
