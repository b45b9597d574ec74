/*
 * Stand-in for the web framework's Header (nl.quarara.esp): the title of a screen (translated), written as a
 * heading; with an icon when one is named.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class Header extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String icon;

	public Header( String label, String cssClass )
	{
		this( label, cssClass, null );
	}

	public Header( String label, String cssClass, String icon )
	{
		this.label = label;
		this.cssClass = cssClass;
		this.icon = icon;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<h1>" );
		if ( icon != null && icon.length() > 0 )
		{
			buffer.append( "<img src=\"" ).text( Image.PATH + icon ).append( "\" alt=\"\"> " );
		}
		buffer.text( LanguageHelper.getString( label ) ).append( "</h1>\n" );
	}
}
