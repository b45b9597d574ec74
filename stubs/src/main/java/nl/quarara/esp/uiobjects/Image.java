/*
 * Stand-in for the web framework's Image (nl.quarara.esp): a picture from the application's images folder,
 * its label as the alternative text. An image with an action is written as that action's button (or link)
 * around the picture, so pressing the picture runs the action.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class Image extends UIObject
{
	private static final long serialVersionUID = 1L;

	/** Where the pictures are, relative to the page. */
	static final String PATH = "images/";

	private String source;
	private String alignment;
	private final List<Action> actions = new ArrayList<Action>();

	public Image( String label )
	{
		this.label = label;
	}

	public Image( String label, String source )
	{
		this( label );
		this.source = source;
	}

	public void setSource( String source )
	{
		this.source = source;
	}

	public Image setHeight( String height )
	{
		this.height = height;
		return this;
	}

	/** The horizontal alignment of the picture in its place: "left", "center" or "right". */
	public Image setAlignment( String alignment )
	{
		this.alignment = alignment;
		return this;
	}

	public void addAction( Action action )
	{
		actions.add( action );
	}

	public List<UIObject> getChildren()
	{
		return (List)actions;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		if ( alignment != null )
		{
			buffer.append( "<div style=\"text-align:" ).text( alignment ).append( "\">" );
		}
		Action action = null;
		for ( Action candidate : actions )
		{
			if ( !candidate.isHidden() )
			{
				action = candidate;
				break;
			}
		}
		if ( action != null && action.getPage() != null )
		{
			buffer.append( "<a href=\"" + renderer.getConfiguration().getServletPath() + "?esp_page=" ).text( action.getPage() )
				.append( "&amp;esp_action=" ).text( action.getMethod() == null ? "" : action.getMethod() ).append( "\">" );
		}
		else if ( action != null )
		{
			buffer.append( "<button type=\"submit\" name=\"esp_action_id\" value=\"" ).text( renderer.register( action ) ).append( "\">" );
		}
		String text = LanguageHelper.getString( label );
		if ( source == null || source.length() == 0 )
		{
			buffer.text( text );
		}
		else
		{
			buffer.append( "<img src=\"" ).text( PATH + source ).append( "\" alt=\"" ).text( text ).append( "\" title=\"" ).text( text ).append( "\"" );
			if ( width != null )
			{
				buffer.append( " width=\"" ).text( width ).append( "\"" );
			}
			if ( height != null )
			{
				buffer.append( " height=\"" ).text( height ).append( "\"" );
			}
			buffer.append( ">" );
		}
		if ( action != null )
		{
			buffer.append( action.getPage() != null ? "</a>" : "</button>" );
		}
		// any further actions stand beside the picture
		for ( Action other : actions )
		{
			if ( other != action )
			{
				renderer.render( this, other, buffer );
			}
		}
		buffer.append( alignment != null ? "</div>" : " " );
	}
}
