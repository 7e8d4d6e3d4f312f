/*
 * Marshals a byte array as its length, a CDR long, followed by that many octets.
 */
package PrideTia;

/** Marshals IByteArray, a sequence of octets. */
abstract public class IByteArrayHelper
{
  public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
    // A negative length read from the stream throws NegativeArraySizeException.
    byte value[] = new byte[istream.read_long ()];
    istream.read_octet_array (value, 0, value.length);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, byte[] value)
  {
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }
}
