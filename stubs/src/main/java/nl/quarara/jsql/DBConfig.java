/*
 * Stand-in for the vendor persistence runtime's DBConfig (nl.quarara.jsql): the settings of DBConfigProperties
 * by application name.
 */
package nl.quarara.jsql;

public class DBConfig
{
	public static boolean getAutoCreateTables( String application )
	{
		return DBConfigProperties.getInstance().getAutoCreateTables( application );
	}

	public static boolean getAutoAddColumns( String application )
	{
		return DBConfigProperties.getInstance().getAutoAddColumns( application );
	}

	public static boolean getAutoModifyColumns( String application )
	{
		return DBConfigProperties.getInstance().getAutoModifyColumns( application );
	}

	public static boolean getAutoDropColumns( String application )
	{
		return DBConfigProperties.getInstance().getAutoDropColumns( application );
	}

	public static String getDBManager( String application )
	{
		return DBConfigProperties.getInstance().getDBManager( application );
	}

	public static String getJDBCDriver( String application )
	{
		return DBConfigProperties.getInstance().getJDBCDriver( application );
	}

	public static String getURL( String application )
	{
		return DBConfigProperties.getInstance().getURL( application );
	}

	public static String getSchema( String application )
	{
		return DBConfigProperties.getInstance().getSchema( application );
	}

	public static String getUser( String application )
	{
		return DBConfigProperties.getInstance().getUser( application );
	}

	public static String getPassword( String application )
	{
		return DBConfigProperties.getInstance().getPassword( application );
	}
}
