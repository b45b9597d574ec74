/*
 * Holds the composite key of a MenuOption, made of two ids and a string.
 */
package nl.braravel.start.db;

import java.io.Serializable;

/**
 * The ids default to 0 and menuOption to null until their setters run.
 */
public class MenuOptionPK implements Serializable
{
	private long uSROBJID;
	private long iNSAPOBJID;
	private String menuOption;

	public void setUSROBJID(long _USROBJID)
	{
		this.uSROBJID = _USROBJID;
	}

	public void setINSAPOBJID(long _INSAPOBJID)
	{
		this.iNSAPOBJID = _INSAPOBJID;
	}

	public void setMenuOption(String _menuOption)
	{
		this.menuOption = _menuOption;
	}
	
	public long getUSROBJID()
	{
		return uSROBJID;
	}

	public long getINSAPOBJID()
	{
		return iNSAPOBJID;
	}

	public String getMenuOption()
	{
		return menuOption;
	}
}
