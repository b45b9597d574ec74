/*
 * Carries InstalledApps field values for create and update.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class InstalledAppsDataBean implements Serializable
{

	protected String uRL 			= ""; 
	protected String description 	= ""; 
	protected String header 		= ""; 
	/**
	 * The default is the string "true", not a boolean, while the other fields start empty.
	 */
	protected String passToken 		= "true"; 

	public String getURL()
	{
		return uRL;
	}

	public String getDescription()
	{
		return description;
	}

	public String getHeader()
	{
		return header;
	}

	public String getPassToken()
	{
		return passToken;
	}

	public void setURL(String _URL)
	{
		this.uRL = _URL;
	}

	public void setDescription(String _description)
	{
		this.description = _description;
	}

	public void setHeader(String _header)
	{
		this.header = _header;
	}

	public void setPassToken(String _passToken)
	{
		this.passToken = _passToken;
	}

}
