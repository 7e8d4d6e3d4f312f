package PrideTia;

/** IDL exception ICxServerError: a failed request, with the server's message text. */
public final class ICxServerError extends org.omg.CORBA.UserException
{
  public String message = null;

  public ICxServerError ()
  {
    super(ICxServerErrorHelper.id());
  }

  public ICxServerError (String message)
  {
    super(message);
    this.message = message;
  }
} // class ICxServerError
