/*
 * Stand-in for the web framework's HeaderPanel (nl.quarara.esp): a panel at the head of a screen (the
 * inputs that choose what the screen below shows), written as a division of its own.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Renderer;

public class HeaderPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	public HeaderPanel()
	{
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<div class=\"headerpanel\">" );
		renderer.renderChildren( this, objects, buffer );
		buffer.append( "</div>\n<hr>\n" );
	}
}
