/*
 * Stand-in for the web framework's LinkAction (nl.quarara.esp): an action that is a plain link to a URL
 * (relative to the page, or absolute); the browser follows it, the server has nothing to do.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class LinkAction extends Action
{
	private static final long serialVersionUID = 1L;

	private final String url;

	public LinkAction( String label, String url )
	{
		super( label );
		this.url = url;
	}

	public boolean execute( DataObject object ) throws Exception
	{
		return false;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer, String rowKey ) throws Exception
	{
		buffer.append( "<a href=\"" ).text( url ).append( "\">" ).text( LanguageHelper.getString( label ) ).append( "</a> " );
	}
}
