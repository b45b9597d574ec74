/*
 * Hands out the ApplicationManager implementation, either default or bound to a given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.ApplicationManager_Impl;
import nl.quarara.jsql.DBData;

public class ApplicationManagerFactory
{
	public static ApplicationManager getInstance()
	{
		return ApplicationManager_Impl.getInstance(); 
	}

	/**
	 * Passes the DBData through unchanged.
	 */
	public static ApplicationManager getInstance(DBData dbd)
	{
		return ApplicationManager_Impl.getInstance(dbd); 
	}

}
