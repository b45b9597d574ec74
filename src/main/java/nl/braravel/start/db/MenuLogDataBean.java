/*
 * Holds MenuLog field values for create and update.
 */
package nl.braravel.start.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class MenuLogDataBean implements Serializable
{

	/**
	 * Both ids default to 0 and the strings default to empty.
	 */
	protected long uSROBJID 	= 0; 
	protected long iNSAPOBJID 	= 0; 
	protected String menuOption	= "";
	protected String user 		= ""; 
	/**
	 * This field has no default, so it stays null until setDateChanged is called.
	 */
	protected Timestamp dateChanged; 
	protected String bewerking 	= ""; 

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

	public String getUser()
	{
		return user;
	}

	public Timestamp getDateChanged()
	{
		return dateChanged;
	}

	public String getBewerking()
	{
		return bewerking;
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

	public void setUser(String _user)
	{
		this.user = _user;
	}

	/**
	 * Stores the caller's Timestamp reference as given.
	 */
	public void setDateChanged(Timestamp _dateChanged)
	{
		this.dateChanged = _dateChanged;
	}

	public void setBewerking(String _bewerking)
	{
		this.bewerking = _bewerking;
	}

}
