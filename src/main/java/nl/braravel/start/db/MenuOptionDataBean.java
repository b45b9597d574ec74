/*
 * Carries the three MenuOption values for create and update.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class MenuOptionDataBean implements Serializable
{

	/**
	 * Both ids default to 0 and menuOption defaults to empty.
	 */
	protected long uSROBJID 	= 0; 
	protected long iNSAPOBJID 	= 0; 
	protected String menuOption	= "";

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

}
