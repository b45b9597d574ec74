/*
 * Hands out the ApplicationSettingManager implementation, either default or bound to the given
 * DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.ApplicationSettingManager_Impl;
import nl.quarara.jsql.DBData;

public class ApplicationSettingManagerFactory
{
	public static ApplicationSettingManager getInstance()
	{
		return ApplicationSettingManager_Impl.getInstance(); 
	}

	public static ApplicationSettingManager getInstance(DBData dbd)
	{
		return ApplicationSettingManager_Impl.getInstance(dbd); 
	}

}
