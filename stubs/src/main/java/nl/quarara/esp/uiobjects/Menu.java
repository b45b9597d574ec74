/*
 * Stand-in for the web framework's Menu (nl.quarara.esp): a caption with its items (actions), written as an
 * item of the menu bar's list with the actions in a list of their own. A menu of type "text" shows its
 * caption without its icon.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class Menu extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String type;
	private String icon;
	private final List<UIObject> items = new ArrayList<UIObject>();

	public Menu( String label )
	{
		this( label, null );
	}

	public Menu( String label, String type )
	{
		this.label = label;
		this.type = type;
	}

	public void setIcon( String icon )
	{
		this.icon = icon;
	}

	public void addMenuItem( Action item )
	{
		items.add( item );
	}

	public List<UIObject> getChildren()
	{
		return items;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<li>" );
		if ( icon != null && !"text".equals( type ) )
		{
			buffer.append( "<img src=\"" ).text( Image.PATH + icon ).append( "\" alt=\"\"> " );
		}
		buffer.append( "<strong>" ).text( LanguageHelper.getString( label ) ).append( "</strong><ul>" );
		for ( UIObject item : items )
		{
			if ( !item.isHidden() )
			{
				buffer.append( "<li>" );
				renderer.render( this, item, buffer );
				buffer.append( "</li>" );
			}
		}
		buffer.append( "</ul></li>\n" );
	}
}
