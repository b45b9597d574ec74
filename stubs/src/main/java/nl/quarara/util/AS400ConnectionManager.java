/*
 * Stand-in for the vendor's AS400ConnectionManager (nl.quarara.util): hands out signed-on connections and
 * takes them back for the next request of the same system, user and password.
 */
package nl.quarara.util;

import com.ibm.as400.access.AS400;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AS400ConnectionManager
{
	private static final AS400ConnectionManager INSTANCE = new AS400ConnectionManager();

	private final Map<String, List<AS400Enhanced>> free = new HashMap<String, List<AS400Enhanced>>();

	public static AS400ConnectionManager instance()
	{
		return INSTANCE;
	}

	/** A signed-on connection; throws what the sign-on raises (unknown host, refused profile or password). */
	public AS400Enhanced getNonNullConnection( String system, String user, String password ) throws Exception
	{
		AS400Enhanced as400 = null;
		synchronized ( free )
		{
			List<AS400Enhanced> list = free.get( key( system, user, password ) );
			if ( list != null && !list.isEmpty() )
			{
				as400 = list.remove( list.size() - 1 );
			}
		}
		if ( as400 == null )
		{
			as400 = new AS400Enhanced( system, user, password );
		}
		as400.connectService( AS400.SIGNON );
		return as400;
	}

	public void returnConnection( AS400Enhanced as400, String password )
	{
		synchronized ( free )
		{
			String key = key( as400.getSystemName(), as400.getUserId(), password );
			if ( !free.containsKey( key ) )
			{
				free.put( key, new ArrayList<AS400Enhanced>() );
			}
			free.get( key ).add( as400 );
		}
	}

	public void disconnectAll()
	{
		synchronized ( free )
		{
			for ( List<AS400Enhanced> list : free.values() )
			{
				for ( AS400Enhanced as400 : list )
				{
					as400.disconnectAllServices();
				}
			}
			free.clear();
		}
	}

	private static String key( String system, String user, String password )
	{
		return system + "|" + ( user == null ? "" : user.trim().toUpperCase() ) + "|" + password;
	}
}
