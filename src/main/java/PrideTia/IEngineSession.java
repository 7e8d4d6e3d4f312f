package PrideTia;

/** Object reference type of the IDL interface IEngineSession. */
public interface IEngineSession extends IEngineSessionOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IEngineSession
