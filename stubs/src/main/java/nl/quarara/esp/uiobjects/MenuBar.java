/*
 * Stand-in for the web framework's MenuBar (nl.quarara.esp): the menus of the session and actions of its
 * own, shown above every page: a list of the menus' items (links and buttons) and then its actions. It
 * stands outside the page's form, so it writes a form of its own for its buttons.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.renderer.Renderer;

public class MenuBar extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final List<UIObject> menus = new ArrayList<UIObject>();
	private final List<UIObject> actions = new ArrayList<UIObject>();

	public void addMenu( Menu menu )
	{
		menus.add( menu );
	}

	public void addAction( Action action )
	{
		actions.add( action );
	}

	public List<UIObject> getChildren()
	{
		List<UIObject> children = new ArrayList<UIObject>( menus );
		children.addAll( actions );
		return children;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<nav>" );
		String previous = renderer.beginForm( buffer, renderer.getScreen().getPage() );
		buffer.append( "<ul>\n" );
		renderer.renderChildren( this, menus, buffer );
		for ( UIObject action : actions )
		{
			if ( !action.isHidden() )
			{
				buffer.append( "<li>" );
				renderer.render( this, action, buffer );
				buffer.append( "</li>\n" );
			}
		}
		buffer.append( "</ul>" );
		renderer.endForm( buffer, previous );
		buffer.append( "</nav><hr>\n" );
	}
}
