/*
 * Stand-in for the web framework's Panel (nl.quarara.esp): a container of elements, written as a division.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.renderer.Renderer;

public class Panel extends UIObject
{
	private static final long serialVersionUID = 1L;

	protected final List<UIObject> objects = new ArrayList<UIObject>();
	protected boolean forceBorder;

	public Panel()
	{
	}

	public Panel( String name )
	{
		this.name = name;
	}

	public void addUIObject( UIObject object )
	{
		objects.add( object );
	}

	public void setForceBorder( boolean forceBorder )
	{
		this.forceBorder = forceBorder;
	}

	/** Marks the panel as changed; the plain page writes it anew on every request anyway. */
	public void setModified()
	{
	}

	public List<UIObject> getChildren()
	{
		return objects;
	}

	public <T> ArrayList<T> getUIObjects( Class<T> type, boolean deep )
	{
		return Screen.getUIObjects( objects, type, deep );
	}

	public void removeUIObjects( Class type, boolean deep )
	{
		Screen.removeUIObjects( objects, type, deep );
	}

	public void replaceUIObject( UIObject old, UIObject replacement )
	{
		Screen.replaceUIObject( objects, old, replacement );
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<div" ).append( forceBorder ? " style=\"border:1px solid\"" : "" ).append( ">" );
		renderer.renderChildren( this, objects, buffer );
		buffer.append( "</div>\n" );
	}
}
