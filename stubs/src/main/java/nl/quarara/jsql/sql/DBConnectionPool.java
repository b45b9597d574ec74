/*
 * Stand-in for the persistence runtime's DBConnectionPool (nl.quarara.jsql): the connection provider of an
 * application's database. Each thread works on a connection of its own, which it keeps: the generated classes
 * hand a connection back before they read the results of its statements.
 */
package nl.quarara.jsql.sql;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

public class DBConnectionPool implements ConnectionProvider
{
	private final String url;
	private final String user;
	private final String password;
	private final String schema;
	private final DBMapping dbMapping = new DBMapping();
	private final ORMapping orMapping = new ORMapping();
	private final List<DBConnection> connections = new ArrayList<DBConnection>();
	private final ThreadLocal<DBConnection> current = new ThreadLocal<DBConnection>();

	public DBConnectionPool( String url, String user, String password, String schema )
	{
		this.url = url;
		this.user = user;
		this.password = password;
		this.schema = schema;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getPrefix()
	{
		return schema == null || schema.trim().length() == 0 ? "" : schema.trim() + ".";
	}

	public ORMapping getORMapping()
	{
		return orMapping;
	}

	public DBMapping getDBMapping()
	{
		return dbMapping;
	}

	public DBConnection getConnection() throws Exception
	{
		DBConnection connection = current.get();
		if ( connection == null || connection.isClosed() )
		{
			connection = new DBConnection( DriverManager.getConnection( url, user, password ) );
			synchronized ( connections )
			{
				connections.add( connection );
			}
			current.set( connection );
		}
		return connection;
	}

	public void returnConnection( DBConnection connection )
	{
	}

	/** Closes the connections of every application's pool; the next use opens new pools. */
	public static void disconnectAllPools()
	{
		nl.quarara.jsql.DBPersistenceManager.reset();
	}

	public void disconnectAll()
	{
		synchronized ( connections )
		{
			for ( DBConnection connection : connections )
			{
				connection.close();
			}
			connections.clear();
		}
	}
}
