/*
 * Hands out the InstalledAppsManager implementation, either default or bound to the given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.InstalledAppsManager_Impl;
import nl.quarara.jsql.DBData;

public class InstalledAppsManagerFactory
{
	public static InstalledAppsManager getInstance()
	{
		return InstalledAppsManager_Impl.getInstance(); 
	}

	public static InstalledAppsManager getInstance(DBData dbd)
	{
		return InstalledAppsManager_Impl.getInstance(dbd); 
	}

}
