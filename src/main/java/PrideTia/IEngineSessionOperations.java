/*
 * Declares the operations an engine session must provide: several login variants that each return
 * an IEngine or raise ICxServerError, a logout that takes that IEngine back, and queries for
 * liveness, the user registry, a public key, its algorithm and a security flag.
 */
package PrideTia;

public interface IEngineSessionOperations {
  PrideTia.IEngine login (String userID, String password) throws PrideTia.ICxServerError;
  PrideTia.IEngine adapterLogin (String userID, String password, String host) throws PrideTia.ICxServerError;
  PrideTia.IEngine adapterSecurelogin (String userID, String encryptedString, String host) throws PrideTia.ICxServerError;
  PrideTia.IEngine adapterEncryptedLogin (String encryptedString, String host, byte[] wrappedKey, byte[] algName) throws PrideTia.ICxServerError;
  PrideTia.IEngine securelogin (String userID, String encryptedString) throws PrideTia.ICxServerError;
  PrideTia.IEngine encryptedLogin (String encryptedString, byte[] wrappedKey, byte[] algName) throws PrideTia.ICxServerError;
  void logout (PrideTia.IEngine theIEngine) throws PrideTia.ICxServerError;
  void testAlive ();
  String getUserRegistry ();
  byte[] getPublicKey () throws PrideTia.ICxServerError;
  String getPublicKeyAlgorithm () throws PrideTia.ICxServerError;
  boolean getSecurity ();
} // interface IEngineSessionOperations
