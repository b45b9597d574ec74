/*
 * Hands out the MenuOptionManager implementation, either default or bound to the given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.MenuOptionManager_Impl;
import nl.quarara.jsql.DBData;

public class MenuOptionManagerFactory
{
	public static MenuOptionManager getInstance()
	{
		return MenuOptionManager_Impl.getInstance(); 
	}

	public static MenuOptionManager getInstance(DBData dbd)
	{
		return MenuOptionManager_Impl.getInstance(dbd); 
	}

}
