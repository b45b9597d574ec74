/*
 * Holds Application field values for creating or updating rows, as used by ApplicationDBManager's
 * seeding.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class ApplicationDataBean implements Serializable
{

	/**
	 * Strings start empty, consist starts false and orderId starts 0, so a fresh bean never
	 * returns null unless a setter is given null.
	 */
	protected String abbreviation 	= ""; 
	protected String name 			= ""; 
	protected String icon 			= ""; 
	protected boolean consist 		= false; 
	protected int orderId 			= 0;

	public String getAbbreviation()
	{
		return abbreviation;
	}

	public String getName()
	{
		return name;
	}

	public String getIcon()
	{
		return icon;
	}

	public boolean getConsist()
	{
		return consist;
	}

	public int getOrderId()
	{
		return orderId;
	}

	public void setAbbreviation(String _abbreviation)
	{
		this.abbreviation = _abbreviation;
	}

	public void setName(String _name)
	{
		this.name = _name;
	}

	public void setIcon(String _icon)
	{
		this.icon = _icon;
	}

	public void setConsist(boolean _consist)
	{
		this.consist = _consist;
	}

	public void setOrderId(int _orderId)
	{
		this.orderId = _orderId;
	}

}
