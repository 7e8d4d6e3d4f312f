package PrideTia;

/** Object reference type of the IDL interface IEngine. */
public interface IEngine extends IEngineOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IEngine
