/*
 * Stand-in for the web framework's ESPSessionContext (nl.quarara.esp): what belongs to the session of the request
 * being handled: its data object and the user's setting store. The request's data object is known to the
 * thread that handles it (enter/leave around the work); the setting store is kept in that data object's session,
 * so the session's later requests find it again.
 */
package nl.quarara.esp.servlet;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jsql.UserSettings;

public class ESPSessionContext
{
	public static final String SETTINGSTORE = "esp_settingstore";

	private static final ThreadLocal<DataObject> current = new ThreadLocal<DataObject>();

	/** Makes a request's data object the current one of this thread; returns the one that was current. */
	public static DataObject enter( DataObject object )
	{
		DataObject previous = current.get();
		current.set( object );
		return previous;
	}

	/** Ends what enter began: the data object that was current before is current again. */
	public static void leave( DataObject previous )
	{
		if ( previous == null )
		{
			current.remove();
		}
		else
		{
			current.set( previous );
		}
	}

	/** The data object of the request this thread handles, or null outside a request. */
	public static DataObject getDataObject()
	{
		return current.get();
	}

	/** Keeps the user's settings in the session of the current request. */
	public static void setSettingStore( UserSettings store )
	{
		DataObject object = current.get();
		if ( object == null )
		{
			throw new IllegalStateException( "No request is being handled: the setting store has no session to be kept in" );
		}
		object.setSessionAttribute( SETTINGSTORE, store );
	}

	/** The settings kept in the session of the current request, or null. */
	public static UserSettings getSettingStore()
	{
		DataObject object = current.get();
		return object == null ? null : (UserSettings)object.getSessionAttribute( SETTINGSTORE );
	}
}
