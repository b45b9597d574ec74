/*
 * Stand-in for the vendor's NameValuePair (nl.quarara.util): a name with its value.
 */
package nl.quarara.util;

public class NameValuePair
{
	/** The column names of a table of pairs. */
	public static final String[] NAMES = { "name", "value" };

	private String name;
	private String value;

	public NameValuePair( String name, String value )
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}
}
