/*
 * Stand-in for the web framework's Screen (nl.quarara.esp): what an adapter shows, kept between requests, with
 * what its last rendering registered (actions, inputs, tables) for the next request.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.renderer.Renderer;

public class Screen implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String page;
	private final List<UIObject> objects = new ArrayList<UIObject>();
	private transient Renderer lastRenderer;
	private String refresh;

	public Screen( String page )
	{
		this.page = page;
	}

	public String getPage()
	{
		return page;
	}

	public List<UIObject> getUIObjects()
	{
		return objects;
	}

	public void add( UIObject object )
	{
		objects.add( object );
	}

	public void remove( UIObject object )
	{
		objects.remove( object );
	}

	public void clear()
	{
		objects.clear();
		refresh = null;
	}

	/** The page asks for this page's method again after the seconds. */
	public void setRefresh( int seconds, String page, String method )
	{
		refresh = seconds + ";url=esp?esp_page=" + page + "&esp_action=" + method;
	}

	public String getRefresh()
	{
		return refresh;
	}

	/** Removes the objects of a class (and its subclasses), also inside the containers when deep. */
	public static void removeUIObjects( List<UIObject> list, Class type, boolean deep )
	{
		for ( UIObject object : new ArrayList<UIObject>( list ) )
		{
			if ( type.isInstance( object ) )
			{
				list.remove( object );
			}
			else if ( deep && object.getChildren() != list )
			{
				removeUIObjects( object.getChildren(), type, true );
			}
		}
	}

	/** The objects of a class inside a list, also inside the containers when deep. */
	public static <T> ArrayList<T> getUIObjects( List<UIObject> list, Class<T> type, boolean deep )
	{
		ArrayList<T> found = new ArrayList<T>();
		for ( UIObject object : list )
		{
			if ( type.isInstance( object ) )
			{
				found.add( type.cast( object ) );
			}
			if ( deep )
			{
				found.addAll( getUIObjects( object.getChildren(), type, true ) );
			}
		}
		return found;
	}

	/** Puts a new object where the old one stands, also inside the containers. */
	public static boolean replaceUIObject( List<UIObject> list, UIObject old, UIObject replacement )
	{
		for ( int i = 0; i < list.size(); i++ )
		{
			if ( list.get( i ) == old )
			{
				list.set( i, replacement );
				return true;
			}
			if ( replaceUIObject( list.get( i ).getChildren(), old, replacement ) )
			{
				return true;
			}
		}
		return false;
	}

	public Renderer getLastRenderer()
	{
		return lastRenderer;
	}

	public void setLastRenderer( Renderer renderer )
	{
		lastRenderer = renderer;
	}
}
