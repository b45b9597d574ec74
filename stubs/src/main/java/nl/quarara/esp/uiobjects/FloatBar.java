/*
 * Stand-in for the web framework's FloatBar (nl.quarara.esp): the bar of buttons of a screen or a window,
 * written as a line of its actions.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.renderer.Renderer;

public class FloatBar extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final List<UIObject> actions = new ArrayList<UIObject>();

	public void addAction( Action action )
	{
		actions.add( action );
	}

	public List<UIObject> getChildren()
	{
		return actions;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<p>" );
		renderer.renderChildren( this, actions, buffer );
		buffer.append( "</p>\n" );
	}
}
