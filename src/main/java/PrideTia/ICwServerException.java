package PrideTia;

/** IDL exception ICwServerException: a failed transport request, with its message and number. */
public final class ICwServerException extends org.omg.CORBA.UserException
{
  public String text = null;
  public int msgNumber = 0;
  public int type = 0;
  public int param = 0;

  public ICwServerException ()
  {
    super(ICwServerExceptionHelper.id());
  }

  public ICwServerException (String text, int msgNumber, int type, int param)
  {
    super(text);
    this.text = text;
    this.msgNumber = msgNumber;
    this.type = type;
    this.param = param;
  }
} // class ICwServerException
