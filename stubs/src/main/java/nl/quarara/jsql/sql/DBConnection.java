/*
 * Stand-in for the persistence runtime's DBConnection (nl.quarara.jsql): a JDBC connection with the prepared
 * statements the generated classes keep on it by name.
 */
package nl.quarara.jsql.sql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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
		PreparedStatement prep = booleansAsText( connection.prepareStatement( sql ) );
		statements.put( key, prep );
		return prep;
	}

	/** A statement that stores a Boolean as its text (DBMapping). */
	public static PreparedStatement booleansAsText( final PreparedStatement prep )
	{
		return (PreparedStatement)Proxy.newProxyInstance( PreparedStatement.class.getClassLoader(), new Class[] { PreparedStatement.class },
			new InvocationHandler()
			{
				public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
				{
					if ( "setObject".equals( method.getName() ) && args[1] instanceof Boolean )
					{
						prep.setString( (Integer)args[0], args[1].toString() );
						return null;
					}
					try
					{
						return method.invoke( prep, args );
					}
					catch ( InvocationTargetException e )
					{
						throw e.getCause();
					}
				}
			} );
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
