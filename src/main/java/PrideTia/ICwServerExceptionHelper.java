/*
 * Marshals ICwServerException as its repository id, the wide-string text, then the longs
 * msgNumber, type and param, in that order both ways.
 */
package PrideTia;

/** Marshals ICwServerException: its repository id, then its text and numbers. */
abstract public class ICwServerExceptionHelper
{
  private static String  _id = "IDL:PrideTia/ICwServerException:1.0";

  public static String id ()
  {
    return _id;
  }

  public static ICwServerException read (org.omg.CORBA.portable.InputStream istream)
  {
    istream.read_string ();
    // Java evaluates arguments left to right, so the three longs fill msgNumber, type and param in
    // the order they were written.
    return new ICwServerException (istream.read_wstring (), istream.read_long (), istream.read_long (), istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ICwServerException value)
  {
    ostream.write_string (id ());
    ostream.write_wstring (value.text == null ? "" : value.text);
    ostream.write_long (value.msgNumber);
    ostream.write_long (value.type);
    ostream.write_long (value.param);
  }
}
