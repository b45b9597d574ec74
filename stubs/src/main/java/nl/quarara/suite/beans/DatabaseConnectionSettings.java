/*
 * Stand-in for the vendor suite's DatabaseConnectionSettings (nl.quarara.suite): the database settings of one
 * application in the suite's Settings.
 */
package nl.quarara.suite.beans;

public class DatabaseConnectionSettings
{
	private final Settings settings;
	private final String application;

	DatabaseConnectionSettings( Settings settings, String application )
	{
		this.settings = settings;
		this.application = application;
	}

	private void set( String key, String value )
	{
		settings.properties.setProperty( application + "." + key, value );
	}

	public String getUrl()
	{
		return settings.properties.getProperty( application + ".db_url" );
	}

	public void setUrl( String url )
	{
		set( "db_url", url );
	}

	public void setSchema( String schema )
	{
		set( "db_schema", schema );
	}

	public void setUser( String user )
	{
		set( "db_user", user );
	}

	public void setPassword( String password )
	{
		set( "db_password", password );
	}
}
