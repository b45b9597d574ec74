/*
 * Stand-in for the web framework's Adapter (nl.quarara.esp): a page. The servlet keeps an instance of each
 * adapter class in the session, with its screen, and calls its methods (DataObject method(DataObject)).
 */
package nl.quarara.esp.adapter;

import java.io.Serializable;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Screen;

public abstract class Adapter implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String MENUBAR = "esp_menubar";

	protected transient DataObject dataObject;
	private final Screen screen;
	private boolean taskBarShown = true;
	private boolean singleton;

	public Adapter( DataObject dataObject )
	{
		this.dataObject = dataObject;
		screen = new Screen( getClass().getName() );
		if ( dataObject != null )
		{
			dataObject.setScreen( screen );
		}
	}

	/** The servlet hands every request's data object to the adapter that handles it. */
	public void setDataObject( DataObject dataObject )
	{
		this.dataObject = dataObject;
	}

	public Screen getScreen()
	{
		return screen;
	}

	protected String translate( String key )
	{
		return LanguageHelper.getString( key );
	}

	public Object getSessionAttribute( String name )
	{
		return dataObject.getSessionAttribute( name );
	}

	public void setSessionAttribute( String name, Object value )
	{
		dataObject.setSessionAttribute( name, value );
	}

	/** One instance a session; an adapter that is not one is made anew each time a menu item or link opens it. */
	protected void setSingleton( boolean singleton )
	{
		this.singleton = singleton;
	}

	public boolean isSingleton()
	{
		return singleton;
	}

	protected void clearScreen( boolean clearMessages, boolean clearWindows )
	{
		screen.clear();
	}

	protected void clearScreen( boolean clearMessages, boolean clearWindows, boolean clearMenu )
	{
		screen.clear();
	}

	/** The menu bar of the session, shown above every page after the sign-on. */
	protected void setMenuBar( DataObject object, MenuBar menuBar )
	{
		object.setSessionAttribute( MENUBAR, menuBar );
	}

	protected void showTaskBar( boolean shown )
	{
		taskBarShown = shown;
	}

	public boolean isTaskBarShown()
	{
		return taskBarShown;
	}

	/** Shows the page; the pages override it. */
	public DataObject show( DataObject object ) throws Exception
	{
		return object;
	}

	protected Header getHeader() throws Exception
	{
		return null;
	}

	/** Leaves the page for the main page. */
	public DataObject finish( DataObject object ) throws Exception
	{
		object.openPage( null, null );
		return object;
	}
}
