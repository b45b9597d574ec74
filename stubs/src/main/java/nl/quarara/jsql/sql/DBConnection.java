/*
 * Stand-in for the persistence runtime's DBConnection (nl.quarara.jsql): a JDBC connection with the prepared
 * statements the generated classes keep on it by name.
 */
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jsql.DBPersistenceManager;

public class DBConnection
{
	private final Connection connection;
	private final Map<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();

	DBConnection( Connection connection )
	{
		this.connection = connection;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public PreparedStatement getPreparedStatement( String key )
	{
		return statements.get( key );
	}

	public PreparedStatement getPreparedStatement( String key, String sql ) throws SQLException
	{
		PreparedStatement prep = connection.prepareStatement( sql );
		statements.put( key, prep );
		return prep;
	}

	/** A statement that changes rows by a condition; the object cache starts anew after it. */
	public int executeUpdate( String sql ) throws SQLException
	{
		Statement statement = connection.createStatement();
		try
		{
			return statement.executeUpdate( sql );
		}
		finally
		{
			statement.close();
			DBPersistenceManager.clearCache();
		}
	}

	boolean isClosed() throws SQLException
	{
		return connection.isClosed();
	}

	void close()
	{
		try
		{
			connection.close();
		}
		catch ( SQLException e )
		{
			// the connection is gone either way
		}
		statements.clear();
	}
}
