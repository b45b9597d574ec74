/*
 * Stand-in for the web framework's Message (nl.quarara.esp): a text for the user (translated), of a type such as
 * "error"; on the screen itself it is shown once.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class Message extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String type;

	public Message( String text )
	{
		this( text, "info" );
	}

	public Message( String text, String type )
	{
		this.label = text;
		this.type = type;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<p class=\"message " ).text( type ).append( "\">" ).text( LanguageHelper.getString( label ) ).append( "</p>\n" );
	}
}
