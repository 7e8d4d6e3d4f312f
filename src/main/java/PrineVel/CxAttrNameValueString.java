package PrineVel;

/** A key attribute of a business object: its name and its value as text. */
public class CxAttrNameValueString {
	public String keyName;
	public String keyValue;
}
