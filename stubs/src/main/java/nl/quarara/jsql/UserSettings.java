/*
 * Stand-in for the persistence runtime's UserSettings (nl.quarara.jsql): the settings of a user of an
 * application, named values kept as rows of the table USERSETTING (APPLICATION, USERID, NAME, VALUE) in the
 * application's own database; the table is created when missing. The third argument keeps a group of settings
 * apart (its names are stored behind it and a dot); empty, there is none. The values are read on first use and
 * every change is written at once.
 */
package nl.quarara.jsql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;

public class UserSettings implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "USERSETTING";
	private static final Set<ConnectionProvider> tablesChecked = Collections.newSetFromMap( new WeakHashMap<ConnectionProvider, Boolean>() );

	private final String application;
	private final String user;
	private final String prefix;
	private transient Map<String, String> values;

	public UserSettings( String application, String user, String qualifier )
	{
		this.application = application;
		this.user = user == null ? "" : user.trim();
		this.prefix = qualifier == null || qualifier.trim().length() == 0 ? "" : qualifier.trim() + ".";
	}

	/** The value of a setting, or null. */
	public synchronized String getValue( String name ) throws Exception
	{
		return load().get( name );
	}

	/** All settings, by name. */
	public synchronized Map<String, String> getValues() throws Exception
	{
		return new TreeMap<String, String>( load() );
	}

	/** Stores a setting; a null value removes it. */
	public synchronized void setValue( String name, String value ) throws Exception
	{
		if ( value == null )
		{
			remove( name );
			return;
		}
		load();
		ConnectionProvider provider = provider();
		DBConnection connection = provider.getConnection();
		try
		{
			int updated = update( connection.getConnection(), "UPDATE " + provider.getPrefix() + TABLE
				+ " SET \"VALUE\" = ? WHERE APPLICATION = ? AND USERID = ? AND NAME = ?", value, application, user, prefix + name );
			if ( updated == 0 )
			{
				update( connection.getConnection(), "INSERT INTO " + provider.getPrefix() + TABLE + " (APPLICATION, USERID, NAME, \"VALUE\") VALUES (?, ?, ?, ?)",
					application, user, prefix + name, value );
			}
		}
		finally
		{
			provider.returnConnection( connection );
		}
		values.put( name, value );
	}

	public synchronized void remove( String name ) throws Exception
	{
		load();
		ConnectionProvider provider = provider();
		DBConnection connection = provider.getConnection();
		try
		{
			update( connection.getConnection(), "DELETE FROM " + provider.getPrefix() + TABLE + " WHERE APPLICATION = ? AND USERID = ? AND NAME = ?",
				application, user, prefix + name );
		}
		finally
		{
			provider.returnConnection( connection );
		}
		values.remove( name );
	}

	/** Forgets the values read, so that the next use reads them again. */
	public synchronized void reload()
	{
		values = null;
	}

	private Map<String, String> load() throws Exception
	{
		if ( values != null )
		{
			return values;
		}
		Map<String, String> read = new TreeMap<String, String>();
		ConnectionProvider provider = provider();
		DBConnection connection = provider.getConnection();
		try
		{
			PreparedStatement statement = connection.getConnection().prepareStatement( "SELECT NAME, \"VALUE\" FROM " + provider.getPrefix() + TABLE
				+ " WHERE APPLICATION = ? AND USERID = ?" );
			try
			{
				statement.setString( 1, application );
				statement.setString( 2, user );
				ResultSet rs = statement.executeQuery();
				while ( rs.next() )
				{
					String name = rs.getString( 1 );
					if ( name.startsWith( prefix ) )
					{
						read.put( name.substring( prefix.length() ), rs.getString( 2 ) );
					}
				}
				rs.close();
			}
			finally
			{
				statement.close();
			}
		}
		finally
		{
			provider.returnConnection( connection );
		}
		values = read;
		return values;
	}

	/** The application's connection provider, with the table created when it is missing (once a provider). */
	private ConnectionProvider provider() throws Exception
	{
		ConnectionProvider provider = DBPersistenceManager.getConnectionProvider( DBData.getDefaultDBData( application ) );
		synchronized ( tablesChecked )
		{
			if ( !tablesChecked.contains( provider ) )
			{
				DBConnection connection = provider.getConnection();
				try
				{
					Statement statement = connection.getConnection().createStatement();
					try
					{
						statement.execute( "CREATE TABLE IF NOT EXISTS " + provider.getPrefix() + TABLE
							+ " (APPLICATION VARCHAR(50) NOT NULL, USERID VARCHAR(128) NOT NULL, NAME VARCHAR(255) NOT NULL, \"VALUE\" VARCHAR(4000),"
							+ " PRIMARY KEY (APPLICATION, USERID, NAME))" );
					}
					finally
					{
						statement.close();
					}
				}
				finally
				{
					provider.returnConnection( connection );
				}
				tablesChecked.add( provider );
			}
		}
		return provider;
	}

	private static int update( Connection connection, String sql, String... parameters ) throws SQLException
	{
		PreparedStatement statement = connection.prepareStatement( sql );
		try
		{
			for ( int i = 0; i < parameters.length; i++ )
			{
				statement.setString( i + 1, parameters[i] );
			}
			return statement.executeUpdate();
		}
		finally
		{
			statement.close();
		}
	}
}
