/*
 * Stand-in for the persistence runtime's DBPersistenceManager (nl.quarara.jsql): the connection provider of an
 * application's database, made on first use from DBConfig (driver, url, user, password, schema) and then
 * brought up to date by the application's DBManager; and the object cache.
 */
package nl.quarara.jsql;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBManager;

public class DBPersistenceManager
{
	private static final Cache cache = new Cache();
	private static final Map<DBData, DBConnectionPool> providers = new HashMap<DBData, DBConnectionPool>();

	public static synchronized ConnectionProvider getConnectionProvider( DBData dbd ) throws Exception
	{
		DBConnectionPool pool = providers.get( dbd );
		if ( pool == null )
		{
			String application = dbd.getApplication();
			Class.forName( DBConfig.getJDBCDriver( application ) );
			pool = new DBConnectionPool( DBConfig.getURL( application ), DBConfig.getUser( application ), DBConfig.getPassword( application ),
				DBConfig.getSchema( application ) );
			// known before the manager runs, so that the objects it creates find their provider
			providers.put( dbd, pool );
			try
			{
				String manager = DBConfig.getDBManager( application );
				if ( manager != null )
				{
					( (DBManager)Class.forName( manager ).newInstance() ).manage( pool, application );
				}
			}
			catch ( Exception e )
			{
				providers.remove( dbd );
				pool.disconnectAll();
				throw e;
			}
		}
		return pool;
	}

	/** Forgets the providers and the cached objects, so that the next use reads the settings again. */
	public static synchronized void reset()
	{
		for ( DBConnectionPool pool : providers.values() )
		{
			pool.disconnectAll();
		}
		providers.clear();
		cache.clear();
	}

	public static Cache getCache()
	{
		return cache;
	}

	public static Object cache( Object object )
	{
		cache.put( object );
		return object;
	}

	public static void removeFromCache( Object object )
	{
		cache.remove( object );
	}

	/** A statement that changes rows by a condition may touch any cached object: the cache starts anew. */
	public static void clearCache()
	{
		cache.clear();
	}
}
