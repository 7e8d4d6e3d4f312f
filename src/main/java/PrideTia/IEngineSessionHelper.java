package PrideTia;

/**
 * Marshals IEngineSession object references and narrows plain references to the IEngineSession type.
 */
abstract public class IEngineSessionHelper
{
  private static String  _id = "IDL:PrideTia/IEngineSession:1.0";

  public static String id ()
  {
    return _id;
  }

  public static IEngineSession read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IEngineSessionStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IEngineSession value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  /**
   * A null reference stays null; a reference of another type raises BAD_PARAM.
   */
  public static IEngineSession narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IEngineSession)
      return (IEngineSession)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IEngineSessionStub stub = new _IEngineSessionStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }
}
