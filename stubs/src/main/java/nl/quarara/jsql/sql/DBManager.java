/*
 * Stand-in for the persistence runtime's DBManager (nl.quarara.jsql): brings an application's database up to
 * date when it is first used. It creates the schema and every missing table of the metadata (with the link
 * tables of many-to-many relations), then their constraints (primary keys first) and indexes; unless
 * skipConversion says so it runs postConvert and stores the new data version (table DBVERSION); then
 * initializeDataBase and finalize. Subclasses are the applications' own managers.
 */
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfig;

public abstract class DBManager
{
	private DBConnectionPool pool;
	private String application;
	private String startVersion;

	public abstract PersistenceMetaData[] getPersistenceMetaDataArray();

	public void manage( DBConnectionPool pool, String application ) throws Exception
	{
		this.pool = pool;
		this.application = application;
		Connection connection = pool.getConnection().getConnection();
		Statement statement = connection.createStatement();
		try
		{
			if ( pool.getPrefix().length() > 0 )
			{
				statement.execute( "CREATE SCHEMA IF NOT EXISTS " + pool.getSchema().trim() );
			}
			statement.execute( "CREATE TABLE IF NOT EXISTS " + pool.getPrefix()
				+ "DBVERSION (APPLICATION VARCHAR(50) NOT NULL PRIMARY KEY, VERSION VARCHAR(50) NOT NULL)" );
			if ( DBConfig.getAutoCreateTables( application ) )
			{
				createMissingTables( statement );
			}
		}
		finally
		{
			statement.close();
		}
		startVersion = getCurrentDataBaseVersion();
		if ( !skipConversion( pool ) )
		{
			postConvert( pool );
			storeVersion( getNewDataBaseVersion() );
		}
		initializeDataBase();
		finalize( pool );
	}

	private void createMissingTables( Statement statement ) throws Exception
	{
		List<String> constraints = new ArrayList<String>();
		List<String> indexes = new ArrayList<String>();
		for ( PersistenceMetaData pmd : getPersistenceMetaDataArray() )
		{
			if ( pmd.definesTable() )
			{
				String table = pool.getPrefix() + pmd.getTableName( pool );
				if ( create( statement, table, pmd.getTableDefinition( pool ) ) )
				{
					addAll( constraints, "ALTER TABLE " + table + " ADD", pmd.getConstraintDefinitions( pool ) );
					addAll( indexes, "", pmd.getIndexDefinitions( pool ) );
				}
			}
			if ( pmd instanceof ExtendedPersistenceMetaData )
			{
				Iterator it = ( (ExtendedPersistenceMetaData)pmd ).getAssociativeTableDefinitions( pool ).values().iterator();
				while ( it.hasNext() )
				{
					AssociationMetaData link = (AssociationMetaData)it.next();
					String table = pool.getPrefix() + link.tableName;
					if ( create( statement, table, link.createInstruction ) )
					{
						addAll( constraints, "ALTER TABLE " + table + " ADD", link.constraints );
						addAll( indexes, "", link.indexes );
					}
				}
			}
		}
		// a foreign key needs the primary key it refers to
		for ( int pass = 0; pass < 2; pass++ )
		{
			for ( String constraint : constraints )
			{
				if ( constraint.contains( "PRIMARY KEY" ) == ( pass == 0 ) )
				{
					statement.execute( constraint );
				}
			}
		}
		for ( String index : indexes )
		{
			statement.execute( index );
		}
	}

	private boolean create( Statement statement, String table, String definition ) throws Exception
	{
		int dot = table.indexOf( '.' );
		ResultSet rs = statement.getConnection().getMetaData().getTables( null, dot < 0 ? null : table.substring( 0, dot ).toUpperCase(),
			table.substring( dot + 1 ).toUpperCase(), null );
		try
		{
			if ( rs.next() )
			{
				return false;
			}
		}
		finally
		{
			rs.close();
		}
		Log.info( "Creating table " + table );
		statement.execute( definition );
		return true;
	}

	private static void addAll( List<String> list, String before, Map definitions )
	{
		for ( Object definition : definitions.values() )
		{
			list.add( before + definition );
		}
	}

	private void storeVersion( String version ) throws Exception
	{
		Connection connection = pool.getConnection().getConnection();
		PreparedStatement delete = connection.prepareStatement( "DELETE FROM " + pool.getPrefix() + "DBVERSION WHERE APPLICATION = ?" );
		PreparedStatement insert = connection.prepareStatement( "INSERT INTO " + pool.getPrefix() + "DBVERSION (APPLICATION, VERSION) VALUES (?, ?)" );
		try
		{
			delete.setString( 1, application );
			delete.executeUpdate();
			insert.setString( 1, application );
			insert.setString( 2, version );
			insert.executeUpdate();
		}
		finally
		{
			delete.close();
			insert.close();
		}
	}

	/** The data version stored in the database, null for a new one. */
	protected String getCurrentDataBaseVersion() throws Exception
	{
		PreparedStatement select = pool.getConnection().getConnection().prepareStatement(
			"SELECT VERSION FROM " + pool.getPrefix() + "DBVERSION WHERE APPLICATION = ?" );
		try
		{
			select.setString( 1, application );
			ResultSet rs = select.executeQuery();
			return rs.next() ? rs.getString( 1 ) : null;
		}
		finally
		{
			select.close();
		}
	}

	/** The data version the database had when this manager started, before any conversion. */
	protected String getDBApplicationVersion()
	{
		return startVersion;
	}

	protected String getNewDataBaseVersion()
	{
		return null;
	}

	protected boolean skipConversion( DBConnectionPool pool ) throws Exception
	{
		String current = getCurrentDataBaseVersion();
		return current != null && current.equals( getNewDataBaseVersion() );
	}

	protected void postConvert( DBConnectionPool pool ) throws Exception
	{
	}

	public void initializeDataBase() throws Exception
	{
	}

	protected void finalize( DBConnectionPool pool ) throws Exception
	{
	}
}
