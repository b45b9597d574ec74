/*
 * Stand-in for the vendor suite's Settings (nl.quarara.suite): the settings that the applications of an
 * installed suite share, a properties file named by the system property "suite.settings" (keys
 * <application>.db_url, .db_schema, .db_user, .db_password). Without that property no suite is installed.
 */
package nl.quarara.suite.beans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Settings
{
	final Properties properties = new Properties();

	static File file()
	{
		String name = System.getProperty( "suite.settings" );
		return name == null ? null : new File( name );
	}

	public static Settings load() throws Exception
	{
		Settings settings = new Settings();
		File file = file();
		if ( file != null && file.exists() )
		{
			InputStream in = new FileInputStream( file );
			try
			{
				settings.properties.load( in );
			}
			finally
			{
				in.close();
			}
		}
		return settings;
	}

	public static void save( Settings settings ) throws Exception
	{
		OutputStream out = new FileOutputStream( file() );
		try
		{
			settings.properties.store( out, null );
		}
		finally
		{
			out.close();
		}
	}

	public DatabaseConnectionSettings getDatabaseConnectionSettings( String application )
	{
		return new DatabaseConnectionSettings( this, application );
	}
}
