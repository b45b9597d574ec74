/*
 * Stand-in for the web framework's HTMLPanel (nl.quarara.esp): a piece of HTML made by the program, written
 * as it is.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Renderer;

public class HTMLPanel extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String html;

	public HTMLPanel( String html )
	{
		this.html = html;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<div>" ).append( html == null ? "" : html ).append( "</div>\n" );
	}
}
