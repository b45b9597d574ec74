/*
 * Stand-in for the web framework's ProcessAwareAdapter (nl.quarara.esp): an adapter that works in a process
 * (ESPProcess); its page is named "<process class>:<adapter class>", and its screen carries that name, so that
 * its forms post back to the adapter in its process.
 */
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;

public abstract class ProcessAwareAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	private final ESPProcess process;
	private String pageName;
	private Screen pageScreen;

	public ProcessAwareAdapter( ESPProcess process, DataObject dataObject )
	{
		super( dataObject );
		this.process = process;
		name( process.getProcessAdapterName( getClass().getName() ) );
	}

	public ESPProcess getProcess()
	{
		return process;
	}

	/** The page name of an adapter (class name) in this adapter's process. */
	public String getProcessAdapterPageName( String adapterName )
	{
		return process.getProcessAdapterName( adapterName );
	}

	/** The page name the servlet knows this adapter by. */
	public void setPageName( String pageName )
	{
		name( pageName );
	}

	/** The screen, named after the page; what stood on the screen before stays on it. */
	private void name( String name )
	{
		if ( name == null || name.equals( pageName ) )
		{
			return;
		}
		Screen old = getScreen();
		Screen screen = new Screen( name );
		for ( UIObject object : old.getUIObjects() )
		{
			screen.add( object );
		}
		pageName = name;
		pageScreen = screen;
		if ( dataObject != null && dataObject.getScreen() == old )
		{
			dataObject.setScreen( screen );
		}
	}

	public Screen getScreen()
	{
		return pageScreen == null ? super.getScreen() : pageScreen;
	}

	protected void clearScreen( boolean clearMessages, boolean clearWindows )
	{
		getScreen().clear();
	}

	protected void clearScreen( boolean clearMessages, boolean clearWindows, boolean clearMenu )
	{
		getScreen().clear();
	}
}
