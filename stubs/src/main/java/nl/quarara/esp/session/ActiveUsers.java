/*
 * Stand-in for the web framework's ActiveUsers (nl.quarara.esp): the users signed on in this JVM. A sign-on is
 * kept in its session too; when the session ends (log-off, time-out) or signs on anew, it leaves the list.
 */
package nl.quarara.esp.session;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import nl.quarara.esp.dataobject.DataObject;

public class ActiveUsers
{
	public static final String SESSION_ATTRIBUTE = "esp_activeuser";

	private static final List<ActiveUser> users = new ArrayList<ActiveUser>();

	/** Adds the user signed on in the data object's session; a previous sign-on of the session leaves. */
	public static void addUser( String user, String description, DataObject object )
	{
		Object previous = object.getSessionAttribute( SESSION_ATTRIBUTE );
		if ( previous instanceof ActiveUser )
		{
			removeUser( (ActiveUser)previous );
		}
		ActiveUser active = new ActiveUser( user, description, object.getRemoteIpAddress() );
		synchronized ( users )
		{
			users.add( active );
		}
		object.setSessionAttribute( SESSION_ATTRIBUTE, active );
	}

	public static void removeUser( ActiveUser user )
	{
		synchronized ( users )
		{
			users.remove( user );
		}
	}

	/** The users signed on now, in the order they signed on. */
	public static List<ActiveUser> getUsers()
	{
		synchronized ( users )
		{
			return new ArrayList<ActiveUser>( users );
		}
	}

	/** A sign-on: who, from where, since when. */
	public static class ActiveUser implements HttpSessionBindingListener, Serializable
	{
		private static final long serialVersionUID = 1L;

		private final String user;
		private final String description;
		private final String address;
		private final Date since = new Date();

		ActiveUser( String user, String description, String address )
		{
			this.user = user == null ? "" : user.trim();
			this.description = description == null ? "" : description;
			this.address = address == null ? "" : address;
		}

		public String getUser()
		{
			return user;
		}

		public String getDescription()
		{
			return description;
		}

		public String getAddress()
		{
			return address;
		}

		public String getSince()
		{
			return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( since );
		}

		public void valueBound( HttpSessionBindingEvent event )
		{
		}

		/** The session ended or holds another sign-on now. */
		public void valueUnbound( HttpSessionBindingEvent event )
		{
			removeUser( this );
		}
	}
}
