/*
 * Stand-in for the vendor web framework's DataObject (nl.quarara.esp), which can't be had here:
 * the object a screen action receives and returns, with the attributes of its session.
 */
package nl.quarara.esp.dataobject;

import java.util.HashMap;
import java.util.Map;

public class DataObject
{
	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();

	public Object getSessionAttribute( String name )
	{
		return sessionAttributes.get( name );
	}

	public void setSessionAttribute( String name, Object value )
	{
		sessionAttributes.put( name, value );
	}
}
