package nl.braravel.start.db;

import java.io.Serializable;

/**
 * Value holder for creating or updating an ApplicationSetting. Both strings default to empty
 * rather than null.
 */
public class ApplicationSettingDataBean implements Serializable
{

	protected String name 			= ""; 
	protected String value 			= ""; 

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setName(String _name)
	{
		this.name = _name;
	}

	public void setValue(String _value)
	{
		this.value = _value;
	}

}
