/*
 * Handles the server's IIOP logins and logouts. Each of the six login forms reduces to a user and
 * password, decrypting them first for the secure and encrypted forms, and calls doLogin. doLogin
 * authenticates through the auth service and activates a new IdlEngine servant holding the
 * resulting session context. logout ends that context and deactivates the engine and its transport
 * session. The RSA key pair that clients encrypt with is made once, in the constructor, and
 * published through getPublicKey.
 */
package Server;

import PrineVel.CxContext;
import PrineVel.Exceptions.CwSecurityException;
import PrineVel.SystemManagement.DomainMember;

import PrideTia.ICxServerError;
import PrideTia.IEngine;
import PrideTia.IEngineHelper;
import PrideTia.IEngineSessionOperations;

import Server.SecurityServices.CwSessionContextProvider;
import Server.metadata.SOAPRouter;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.omg.PortableServer.POA;

/**
 * The logins of the server. The secure forms take the password encrypted with the server's RSA
 * public key ("RSA/ECB/PKCS1Padding", Base64 text); the encrypted forms take a secret key of
 * algorithm algName wrapped with that public key, and "user\npassword" encrypted with that key
 * (Base64 text).
 */
public class IdlEngineSession implements IEngineSessionOperations {

	/**
	 * The same transformation decrypts secure passwords and unwraps secret keys, so clients must
	 * pad with PKCS#1 v1.5.
	 */
	private static final String RSA = "RSA/ECB/PKCS1Padding";

	private final POA poa;
	private final SOAPRouter router;
	/**
	 * Generated anew for each instance, so a client must fetch the public key from this instance;
	 * anything encrypted with an earlier key fails to decrypt.
	 */
	private final KeyPair keyPair;

	public IdlEngineSession(POA poa, SOAPRouter router) throws Exception {
		this.poa = poa;
		this.router = router;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
	}

	/**
	 * The plain forms pass true as isAdminSecurity and the adapter forms pass false; the host
	 * argument is not used.
	 */
	public IEngine login(String userID, String password) throws ICxServerError {
		return doLogin(userID, password, true);
	}

	public IEngine adapterLogin(String userID, String password, String host) throws ICxServerError {
		return doLogin(userID, password, false);
	}

	public IEngine securelogin(String userID, String encryptedString) throws ICxServerError {
		return doLogin(userID, decryptPassword(encryptedString), true);
	}

	public IEngine adapterSecurelogin(String userID, String encryptedString, String host) throws ICxServerError {
		return doLogin(userID, decryptPassword(encryptedString), false);
	}

	/**
	 * The credentials are split at their first newline, so the user is credentials[0] and the
	 * password is credentials[1].
	 */
	public IEngine encryptedLogin(String encryptedString, byte[] wrappedKey, byte[] algName) throws ICxServerError {
		String[] credentials = decryptCredentials(encryptedString, wrappedKey, algName);
		return doLogin(credentials[0], credentials[1], true);
	}

	public IEngine adapterEncryptedLogin(String encryptedString, String host, byte[] wrappedKey, byte[] algName)
			throws ICxServerError {
		String[] credentials = decryptCredentials(encryptedString, wrappedKey, algName);
		return doLogin(credentials[0], credentials[1], false);
	}

	/**
	 * Successful logins increase DomainMember.accessEvents and security failures increase
	 * failedAccessEvents. Any other exception is logged and rethrown as ICxServerError, whose text
	 * becomes "null" when the message is null.
	 */
	private IEngine doLogin(String user, String password, boolean isAdminSecurity) throws ICxServerError {
		try {
			CwSessionContextProvider context =
				(CwSessionContextProvider) CxContext.getAuthService().login(user, password, isAdminSecurity);
			DomainMember.accessEvents.incrementAndGet();
			// Each successful login gets its own servant and reference; none is reused across
			// logins of the same user.
			return IEngineHelper.narrow(poa.servant_to_reference(new IdlEngine(poa, router, context)));
		} catch (CwSecurityException e) {
			DomainMember.failedAccessEvents.incrementAndGet();
			throw new ICxServerError(e.getMessage());
		} catch (Exception e) {
			CxContext.log.logMsg(e);
			throw new ICxServerError(String.valueOf(e.getMessage()));
		}
	}

	private String decryptPassword(String encrypted) throws ICxServerError {
		try {
			Cipher cipher = Cipher.getInstance(RSA);
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
		} catch (Exception e) {
			throw new ICxServerError("Cannot decrypt the password: " + e.getMessage());
		}
	}

	private String[] decryptCredentials(String encrypted, byte[] wrappedKey, byte[] algName) throws ICxServerError {
		try {
			String algorithm = new String(algName, "UTF-8");
			Cipher rsa = Cipher.getInstance(RSA);
			rsa.init(Cipher.UNWRAP_MODE, keyPair.getPrivate());
			Key key = rsa.unwrap(wrappedKey, algorithm, Cipher.SECRET_KEY);
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			String text = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
			// Only the first newline splits, so "admin\npw\n1" yields the user "admin" and the
			// password "pw\n1". A text without a newline is rejected, and the catch below reports
			// that as an ICxServerError.
			int nl = text.indexOf('\n');
			if (nl < 0)
				throw new IllegalArgumentException("no user and password");
			return new String[] {text.substring(0, nl), text.substring(nl + 1)};
		} catch (Exception e) {
			throw new ICxServerError("Cannot decrypt the credentials: " + e.getMessage());
		}
	}

	/**
	 * The servant is fetched before anything is deactivated, because reference_to_servant needs
	 * the object to be active. The context is ended first, then the transport session, then the
	 * engine itself. Any failure becomes an ICxServerError.
	 */
	public void logout(IEngine theIEngine) throws ICxServerError {
		try {
			IdlEngine engine = (IdlEngine) poa.reference_to_servant(theIEngine);
			engine.context.end();
			engine.deactivate();
			poa.deactivate_object(poa.reference_to_id(theIEngine));
		} catch (Exception e) {
			throw new ICxServerError("Logout failed: " + e);
		}
	}

	/**
	 * Does nothing; a client can still call it to see whether the server answers.
	 */
	public void testAlive() {
	}

	public String getUserRegistry() {
		// Returns an empty string when the Security section has no userRegistry entry.
		return CxContext.config.get("Security", "userRegistry", "");
	}

	public byte[] getPublicKey() {
		return keyPair.getPublic().getEncoded();
	}

	public String getPublicKeyAlgorithm() {
		return keyPair.getPublic().getAlgorithm();
	}

	public boolean getSecurity() {
		return CxContext.getAuthService().getSecurity();
	}
}
