package PrideTia;

/**
 * Marshals ITransportSession object references and narrows plain references to the ITransportSession type.
 */
abstract public class ITransportSessionHelper
{
  private static String  _id = "IDL:PrideTia/ITransportSession:1.0";

  public static String id ()
  {
    return _id;
  }

  public static ITransportSession read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_ITransportSessionStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ITransportSession value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  /**
   * A null reference stays null; a reference of another type raises BAD_PARAM.
   */
  public static ITransportSession narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof ITransportSession)
      return (ITransportSession)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ITransportSessionStub stub = new _ITransportSessionStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }
}
