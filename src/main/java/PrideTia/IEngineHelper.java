package PrideTia;

/**
 * Marshals IEngine object references and narrows plain references to the IEngine type.
 */
abstract public class IEngineHelper
{
  private static String  _id = "IDL:PrideTia/IEngine:1.0";

  public static String id ()
  {
    return _id;
  }

  public static IEngine read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IEngineStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IEngine value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  /**
   * A null reference stays null; a reference of another type raises BAD_PARAM.
   */
  public static IEngine narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IEngine)
      return (IEngine)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IEngineStub stub = new _IEngineStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }
}
