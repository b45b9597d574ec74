/*
 * Stand-in for the web framework's AjaxRenderer (nl.quarara.esp): writes a whole page of plain HTML: the
 * title, the menu bar, the instructions for the browser as text, and the screen's elements in one form.
 * No styling or scripts: the framework's renderer is not rebuilt.
 */
package nl.quarara.esp.renderer;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;

public class AjaxRenderer extends Renderer
{
	public AjaxRenderer( Configuration config, Screen screen )
	{
		super( config, screen );
	}

	public String renderPage( MenuBar menuBar, String title ) throws Exception
	{
		Buffer buffer = new Buffer();
		buffer.append( "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">" );
		if ( screen.getRefresh() != null )
		{
			buffer.append( "<meta http-equiv=\"refresh\" content=\"" ).text( screen.getRefresh() ).append( "\">" );
		}
		buffer.append( "<title>" ).text( title ).append( "</title></head><body>\n" );
		if ( menuBar != null )
		{
			render( null, menuBar, buffer );
		}
		for ( String instruction : JavaScriptInstructionSet.takeInstructions() )
		{
			buffer.append( "<pre class=\"instruction\">" ).text( instruction ).append( "</pre>\n" );
		}
		// a window has a form of its own, which may not stand inside another
		List<UIObject> windows = new ArrayList<UIObject>( Screen.getUIObjects( screen.getUIObjects(), Window.class, false ) );
		List<UIObject> others = new ArrayList<UIObject>( screen.getUIObjects() );
		others.removeAll( windows );
		String previous = beginForm( buffer, screen.getPage() );
		renderChildren( null, others, buffer );
		endForm( buffer, previous );
		renderChildren( null, windows, buffer );
		buffer.append( "\n</body></html>\n" );
		return buffer.toString();
	}
}
