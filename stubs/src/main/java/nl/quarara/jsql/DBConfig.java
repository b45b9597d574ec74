/*
 * Stand-in for the vendor persistence runtime's DBConfig (nl.quarara.jsql): the settings of DBConfigProperties
 * by application name, and the runtime's own choices.
 */
package nl.quarara.jsql;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;

public class DBConfig
{
	public static DOMImplementation getDOMImplementation()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
		}
		catch ( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	/** Relations read by an object are read again each time: the stand-in keeps no relation cache. */
	public static boolean getCacheObjectRelations()
	{
		return false;
	}

	/** A change is written at once: the stand-in defers no updates. */
	public static boolean getDeferUpdates()
	{
		return false;
	}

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
