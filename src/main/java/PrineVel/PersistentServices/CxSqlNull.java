package PrineVel.PersistentServices;

/** An SQL NULL given as a statement parameter; the statement binds it as its column's type. */
public class CxSqlNull {

	private final int sqlType;

	public CxSqlNull(int sqlType) {
		this.sqlType = sqlType;
	}
}
