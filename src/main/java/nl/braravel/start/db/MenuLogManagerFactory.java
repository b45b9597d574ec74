/*
 * Hands out the MenuLogManager implementation, either default or bound to the given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.MenuLogManager_Impl;
import nl.quarara.jsql.DBData;

public class MenuLogManagerFactory
{
	public static MenuLogManager getInstance()
	{
		return MenuLogManager_Impl.getInstance(); 
	}

	public static MenuLogManager getInstance(DBData dbd)
	{
		return MenuLogManager_Impl.getInstance(dbd); 
	}

}
