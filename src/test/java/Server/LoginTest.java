/*
 * Tests the server's login paths and access checks through the test client: plain, RSA-encrypted
 * and AES-with-wrapped-key logins for users and adapters, refusal of a wrong password, logout,
 * role and ACL checks in the auth service, and reading of the RBAC flag. The one client session is
 * opened once and reused by every test.
 */
package Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import PrineVel.CxConfig;
import PrineVel.CxContext;
import PrineVel.Exceptions.CwSecurityException;

import PrideTia.ICxServerError;
import PrideTia.IEngine;
import PrideTia.IEngineSession;

import Server.SecurityServices.CwAuthService;
import Server.SecurityServices.CwAuthServiceProvider;
import Server.SecurityServices.CwSessionContext;
import Server.SecurityServices.CwSessionContextProvider;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {

	static IEngineSession session;

	@BeforeClass
	public static void connect() throws Exception {
		session = TestServer.client();
	}

	/**
	 * Rebuilds the server's public key from the X.509-encoded bytes and the algorithm name the
	 * session reports.
	 */
	static PublicKey serverKey() throws Exception {
		return KeyFactory.getInstance(session.getPublicKeyAlgorithm()).generatePublic(new X509EncodedKeySpec(session.getPublicKey()));
	}

	@Test
	public void plainLoginsAndSessionQueries() throws Exception {
		IEngine engine = session.login("admin", "admin");
		assertNotNull(engine);
		assertNotNull(session.adapterLogin("operator", "operator", "localhost"));
		session.testAlive();
		assertTrue(session.getSecurity());
		assertEquals("Repository", session.getUserRegistry());
		session.logout(engine);
	}

	@Test
	public void secureLogin() throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, serverKey());
		// The password is RSA-encrypted with PKCS#1 padding under the server key and sent
		// Base64-encoded; the cipher is set up again before the second login.
		String encrypted = Base64.getEncoder().encodeToString(rsa.doFinal("admin".getBytes("UTF-8")));
		assertNotNull(session.securelogin("admin", encrypted));
		rsa.init(Cipher.ENCRYPT_MODE, serverKey());
		encrypted = Base64.getEncoder().encodeToString(rsa.doFinal("operator".getBytes("UTF-8")));
		assertNotNull(session.adapterSecurelogin("operator", encrypted, "localhost"));
	}

	@Test
	public void encryptedLogin() throws Exception {
		SecretKey key = KeyGenerator.getInstance("AES").generateKey();
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.WRAP_MODE, serverKey());
		// A new AES key is wrapped with the server's RSA key and sent with the encrypted
		// credentials and the algorithm name as bytes.
		byte[] wrapped = rsa.wrap(key);
		// The credentials are user and password joined by a newline, encrypted with this
		// default-mode AES cipher.
		Cipher aes = Cipher.getInstance("AES");
		aes.init(Cipher.ENCRYPT_MODE, key);
		String encrypted = Base64.getEncoder().encodeToString(aes.doFinal("admin\nadmin".getBytes("UTF-8")));
		assertNotNull(session.encryptedLogin(encrypted, wrapped, "AES".getBytes("UTF-8")));
		assertNotNull(session.adapterEncryptedLogin(encrypted, "localhost", wrapped, "AES".getBytes("UTF-8")));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			session.login("admin", "wrong");
			fail("a wrong password must not log in");
		} catch (ICxServerError e) {
			// The refusal message must begin with 81071.
			assertTrue(e.message, e.message.startsWith("81071"));
		}
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		IEngine engine = session.login("operator", "operator");
		session.logout(engine);
		try {
			// After logout the engine reference must raise CORBA OBJECT_NOT_EXIST.
			engine.IgetTransportSession();
			fail("a logged-out session must be gone");
		} catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
			// expected
		}
	}

	@Test
	public void accessRules() throws Exception {
		CwAuthService auth = CxContext.getAuthService();
		CwSessionContext operator = auth.login("operator", "operator", false);
		CwSessionContext admin = auth.login("admin", "admin", false);
		assertArrayEquals(new String[] {"Operator"}, operator.getRoles());
		// Operator and admin both pass for 11, and operator also for 15.
		auth.checkAccess(operator, 1, "Server1", 11);
		auth.checkAccess(admin, 1, "Server1", 11);
		auth.checkAccess(operator, 1, "Server1", 15);
		assertTrue(auth.IsCallerInRole(operator, "Operator"));
		assertFalse(auth.IsCallerInRole(operator, "administrator"));
		// A hand-built context with role Guest, outside the ACL, which the longer checkAccess form
		// must deny with 81072.
		CwSessionContext nobody = new CwSessionContextProvider("guest", new String[] {"Guest"}, null, 99);
		try {
			auth.checkAccess(nobody, 1, "Server1", 11, true, "Server");
			fail("a role outside the ACL must be denied");
		} catch (CwSecurityException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("81072"));
		}
		((CwSessionContextProvider) operator).end();
		// Once the operator context is ended, the same check that passed above must fail with
		// 81072.
		try {
			auth.checkAccess(operator, 1, "Server1", 11);
			fail("an inactive session must be refused");
		} catch (CwSecurityException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("81072"));
		}
	}

	@Test
	public void rbacFlagOtherThanTrueOrFalseLeavesSecurityOn() throws Exception {
		// Writes a copy of server.xml with IsRBACOn set to TRUE in capitals and swaps it in for
		// one check, restoring the running configuration in finally so later tests see the
		// original.
		File config = new File(TestServer.dir, "server-rbac.xml");
		Files.write(config.toPath(), new String(Files.readAllBytes(new File(TestServer.dir, "server.xml").toPath()), "UTF-8")
			.replace("IsRBACOn=\"true\"", "IsRBACOn=\"TRUE\"").getBytes("UTF-8"));
		CxConfig running = CxContext.config;
		CxContext.config = new CxConfig(config);
		try {
			assertTrue(new CwAuthServiceProvider().getSecurity());
		} finally {
			CxContext.config = running;
		}
	}
}
