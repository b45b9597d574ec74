/*
 * Stand-in for the vendor persistence runtime's DBConfigProperties (nl.quarara.jsql), which can't be had here:
 * the database settings of an application, read from jsql_config.properties on the classpath (keys db_url,
 * db_schema, db_user, db_password, db_driver, db_manager, auto_create_tables, auto_add_columns,
 * auto_modify_columns, auto_drop_columns) and written back there. The file serves the one application here.
 */
package nl.quarara.jsql;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

public class DBConfigProperties
{
	public static final String FILENAME = "jsql_config.properties";

	private static final DBConfigProperties INSTANCE = new DBConfigProperties();

	public static DBConfigProperties getInstance()
	{
		return INSTANCE;
	}

	private static File file() throws Exception
	{
		URL url = DBConfigProperties.class.getClassLoader().getResource( FILENAME );
		if ( url == null )
		{
			throw new IllegalStateException( FILENAME + " not found on the classpath" );
		}
		return new File( URLDecoder.decode( url.getFile(), "UTF-8" ) );
	}

	private synchronized Properties load()
	{
		Properties properties = new Properties();
		try
		{
			InputStream in = new FileInputStream( file() );
			try
			{
				properties.load( in );
			}
			finally
			{
				in.close();
			}
		}
		catch ( RuntimeException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new IllegalStateException( e );
		}
		return properties;
	}

	public String getProperty( String application, String key )
	{
		String value = load().getProperty( key );
		return value == null ? null : value.trim();
	}

	public synchronized void setProperty( String application, String key, String value ) throws Exception
	{
		Properties properties = load();
		properties.setProperty( key, value );
		OutputStream out = new FileOutputStream( file() );
		try
		{
			properties.store( out, null );
		}
		finally
		{
			out.close();
		}
	}

	private boolean getFlag( String application, String key, boolean standard )
	{
		String value = getProperty( application, key );
		return value == null ? standard : Boolean.parseBoolean( value );
	}

	public boolean getAutoCreateTables( String application )
	{
		return getFlag( application, "auto_create_tables", true );
	}

	public boolean getAutoAddColumns( String application )
	{
		return getFlag( application, "auto_add_columns", true );
	}

	public boolean getAutoModifyColumns( String application )
	{
		return getFlag( application, "auto_modify_columns", false );
	}

	public boolean getAutoDropColumns( String application )
	{
		return getFlag( application, "auto_drop_columns", false );
	}

	public String getDBManager( String application )
	{
		return getProperty( application, "db_manager" );
	}

	public String getJDBCDriver( String application )
	{
		return getProperty( application, "db_driver" );
	}

	public String getURL( String application )
	{
		return getProperty( application, "db_url" );
	}

	public String getSchema( String application )
	{
		return getProperty( application, "db_schema" );
	}

	public String getUser( String application )
	{
		return getProperty( application, "db_user" );
	}

	public String getPassword( String application )
	{
		return getProperty( application, "db_password" );
	}
}
