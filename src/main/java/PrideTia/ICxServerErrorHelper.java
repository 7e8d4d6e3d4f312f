package PrideTia;

/** Marshals ICxServerError: its repository id, then its message as a wide string. */
abstract public class ICxServerErrorHelper
{
  private static String  _id = "IDL:PrideTia/ICxServerError:1.0";

  public static String id ()
  {
    return _id;
  }

  public static ICxServerError read (org.omg.CORBA.portable.InputStream istream)
  {
    istream.read_string ();
    return new ICxServerError (istream.read_wstring ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ICxServerError value)
  {
    ostream.write_string (id ());
    ostream.write_wstring (value.message == null ? "" : value.message);
  }
}
