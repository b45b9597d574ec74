/*
 * Stand-in for the web framework's Label (nl.quarara.esp): a piece of text (translated) on a screen.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class Label extends UIObject
{
	private static final long serialVersionUID = 1L;

	public Label( String label )
	{
		this.label = label;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<span>" ).text( LanguageHelper.getString( label ) ).append( "</span> " );
	}
}
