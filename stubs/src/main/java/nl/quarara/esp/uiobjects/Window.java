/*
 * Stand-in for the web framework's Window (nl.quarara.esp): a dialog over the screen, written in place as a
 * section with a form of its own, so that its actions post only its inputs. closeWindow (also its own close
 * button, as a window's frame has) takes it off the screen.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class Window extends Panel
{
	private static final long serialVersionUID = 1L;

	private final Action close = new Action( "close" )
	{
		private static final long serialVersionUID = 1L;

		public boolean execute( DataObject object ) throws Exception
		{
			closeWindow( object );
			return true;
		}
	};

	public Window()
	{
	}

	public Window( Object owner, String label )
	{
		this.label = label;
	}

	public void add( UIObject object )
	{
		addUIObject( object );
	}

	/** Where the dialog stands on a screen that places it; the plain page writes it in line. */
	public void setTop( String top )
	{
	}

	public void setLeft( String left )
	{
	}

	public void closeWindow( DataObject object )
	{
		Screen.removeUIObjects( object.getScreen().getUIObjects(), getClass(), false );
		object.getScreen().remove( this );
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<section class=\"window\" style=\"border:1px solid\">" );
		if ( label != null )
		{
			buffer.append( "<h2>" ).text( LanguageHelper.getString( label ) ).append( "</h2>" );
		}
		String previous = renderer.beginForm( buffer, renderer.getScreen().getPage() );
		close.render( renderer, buffer );
		renderer.renderChildren( this, objects, buffer );
		renderer.endForm( buffer, previous );
		buffer.append( "</section>\n" );
	}
}
