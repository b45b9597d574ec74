package nl.braravel.start;

/**
 * Een menuoptie zoals de schermen haar tonen: naam, waarde en of zij gekozen is.
 */
public class MenuOptionValue
{
	private String name;
	private String value;
	private boolean enabled;

	public MenuOptionValue( String name, String value, boolean enabled )
	{
		this.name = name;
		this.value = value;
		this.enabled = enabled;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public boolean getEnabled()
	{
		return enabled;
	}
}
