/*
 * IDL struct that pairs one key attribute's name with its value.
 */
package PrideTia;

/** IDL struct KeyAttrDef. */
public final class KeyAttrDef implements org.omg.CORBA.portable.IDLEntity {
  public String keyName = null;
  public String keyValue = null;
}
