/*
 * Stand-in for the persistence runtime's object cache (nl.quarara.jsql): one instance of a stored object for
 * its key. The generated classes hash the same key text that their managers look up, so an object is kept
 * under its hashCode.
 */
package nl.quarara.jsql;

import java.util.HashMap;
import java.util.Map;

public class Cache
{
	private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

	public synchronized Object get( String key )
	{
		return objects.get( Integer.valueOf( key.hashCode() ) );
	}

	synchronized void put( Object object )
	{
		objects.put( Integer.valueOf( object.hashCode() ), object );
	}

	synchronized void remove( Object object )
	{
		objects.remove( Integer.valueOf( object.hashCode() ) );
	}

	synchronized void clear()
	{
		objects.clear();
	}
}
