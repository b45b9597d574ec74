/*
 * Stand-in for the persistence runtime's DBData (nl.quarara.jsql): the database of an application, numbered.
 */
package nl.quarara.jsql;

import java.util.HashMap;
import java.util.Map;

public class DBData
{
	private static final Map<String, DBData> defaults = new HashMap<String, DBData>();

	private final String application;
	private final int dbId;

	private DBData( String application, int dbId )
	{
		this.application = application;
		this.dbId = dbId;
	}

	public static synchronized DBData getDefaultDBData( String application )
	{
		DBData dbd = defaults.get( application );
		if ( dbd == null )
		{
			dbd = new DBData( application, defaults.size() + 1 );
			defaults.put( application, dbd );
		}
		return dbd;
	}

	public String getApplication()
	{
		return application;
	}

	public int getDBId()
	{
		return dbId;
	}
}
