package PrideTia;

/** Object reference type of the IDL interface ITransportSession. */
public interface ITransportSession extends ITransportSessionOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ITransportSession
