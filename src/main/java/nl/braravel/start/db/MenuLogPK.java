/*
 * Groups four string key parts, application, id, header and menuOption, into one serializable
 * value.
 */
package nl.braravel.start.db;

import java.io.Serializable;

/**
 * Each field stays null until its setter runs, and the class has no constructor that takes the
 * parts.
 */
public class MenuLogPK implements Serializable
{
	private String application;
	private String id;
	private String header;
	private String menuOption;

	public void setApplication(String _application)
	{
		this.application = _application;
	}

	public void setId(String _id)
	{
		this.id = _id;
	}

	public void setHeader(String _header)
	{
		this.header = _header;
	}

	public void setMenuOption(String _menuOption)
	{
		this.menuOption = _menuOption;
	}

	public String getApplication()
	{
		return application;
	}

	public String getId()
	{
		return id;
	}

	public String getHeader()
	{
		return header;
	}

	public String getMenuOption()
	{
		return menuOption;
	}
}
