/*
 * Stand-in for the vendor web framework's DataObject (nl.quarara.esp), which can't be had here: what an
 * adapter's action works on: the attributes of its session, the screen of the page it runs for (addUIObject),
 * the action that was pressed and what the action answers (another data object, a page to open).
 */
package nl.quarara.esp.dataobject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;

public class DataObject
{
	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	private Screen screen = new Screen( null );
	private Action executedAction;
	private DataObject result;
	private String nextPage;
	private String nextMethod;
	private String applicationIdentifyingString;
	private Object selectedRow;
	private boolean pageOpened;
	private boolean sessionEnded;

	public Object getSessionAttribute( String name )
	{
		return sessionAttributes.get( name );
	}

	public void setSessionAttribute( String name, Object value )
	{
		if ( value == null )
		{
			sessionAttributes.remove( name );
		}
		else
		{
			sessionAttributes.put( name, value );
		}
	}

	public void addUIObject( UIObject object )
	{
		screen.add( object );
	}

	public void clearScreen()
	{
		screen.clear();
	}

	public void removeMessages()
	{
		Screen.removeUIObjects( screen.getUIObjects(), Message.class, false );
	}

	public Screen getScreen()
	{
		return screen;
	}

	public void setScreen( Screen screen )
	{
		this.screen = screen;
	}

	public Action getExecutedActionObject()
	{
		return executedAction;
	}

	public void setExecutedActionObject( Action action )
	{
		executedAction = action;
	}

	public String translate( String key, Locale locale )
	{
		return nl.quarara.esp.language.LanguageHelper.getString( key );
	}

	public Locale getLocale()
	{
		return Locale.getDefault();
	}

	public String getRemoteIpAddress()
	{
		return "localhost";
	}

	public void setApplicationIdentifyingString( String applicationIdentifyingString )
	{
		this.applicationIdentifyingString = applicationIdentifyingString;
	}

	public String getApplicationIdentifyingString()
	{
		return applicationIdentifyingString;
	}

	/** What an action answers instead of this object (a download, for instance). */
	public DataObject getResult()
	{
		return result;
	}

	public void setResult( DataObject result )
	{
		this.result = result;
	}

	/** Asks for another page (adapter class, null for the main page) and its method after the action. */
	public void openPage( String page, String method )
	{
		nextPage = page;
		nextMethod = method;
		pageOpened = true;
	}

	public boolean isPageOpened()
	{
		return pageOpened;
	}

	/** Ends the session after the action (a log-off). */
	public void endSession()
	{
		sessionEnded = true;
	}

	public boolean isSessionEnded()
	{
		return sessionEnded;
	}

	public String getNextPage()
	{
		return nextPage;
	}

	public String getNextMethod()
	{
		return nextMethod;
	}

	/** The table row a row action was pressed on. */
	public Object getSelectedRow()
	{
		return selectedRow;
	}

	public void setSelectedRow( Object selectedRow )
	{
		this.selectedRow = selectedRow;
	}

	/** Forgets what the previous request asked. */
	public void reset()
	{
		executedAction = null;
		result = null;
		nextPage = null;
		nextMethod = null;
		selectedRow = null;
		pageOpened = false;
		sessionEnded = false;
	}
}
