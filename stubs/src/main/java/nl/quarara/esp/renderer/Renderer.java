/*
 * Stand-in for the web framework's Renderer (nl.quarara.esp): writes a screen as the plainest HTML, one element
 * per UI object, and keeps what the next request needs to find again: the actions by id, the input components
 * by the name they were written under (per form), and the tables.
 */
package nl.quarara.esp.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;

public abstract class Renderer
{
	protected final Configuration config;
	protected final Screen screen;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, List<InputComponent>> inputs = new HashMap<String, List<InputComponent>>();
	private final Map<String, CommonTable> tables = new HashMap<String, CommonTable>();
	private String form = "main";
	private int sequence;

	protected Renderer( Configuration config, Screen screen )
	{
		this.config = config;
		this.screen = screen;
	}

	public Configuration getConfiguration()
	{
		return config;
	}

	/** Writes an element (unless hidden) and then the extension point. */
	public void render( UIObject parent, UIObject object, Buffer buffer ) throws Exception
	{
		if ( object != null && !object.isHidden() )
		{
			object.render( this, buffer );
			rendererExtensionPoint( parent, object, buffer );
		}
	}

	public void renderChildren( UIObject parent, List<? extends UIObject> children, Buffer buffer ) throws Exception
	{
		for ( UIObject child : new ArrayList<UIObject>( children ) )
		{
			render( parent, child, buffer );
		}
	}

	/** Hook after each element. */
	protected void rendererExtensionPoint( UIObject parent, UIObject object, Buffer buffer )
	{
	}

	/** The id an action's button carries (esp_action_id). */
	public String register( Action action )
	{
		String id = "a" + ( ++sequence );
		actions.put( id, action );
		return id;
	}

	/** The name an input is written under: its own (with ~2, ~3 ... for a second one of that name in the form), or a made one. */
	public String register( InputComponent input )
	{
		String inputName = input.getName() == null || input.getName().length() == 0 ? "in" + ( ++sequence ) : input.getName();
		for ( int n = 2; inputs.containsKey( form + "|" + inputName ) && inputs.get( form + "|" + inputName ).get( 0 ) != input; n++ )
		{
			inputName = input.getName() + "~" + n;
		}
		String key = form + "|" + inputName;
		if ( !inputs.containsKey( key ) )
		{
			inputs.put( key, new ArrayList<InputComponent>() );
		}
		inputs.get( key ).add( input );
		return inputName;
	}

	public String register( CommonTable table )
	{
		String id = "t" + ( ++sequence );
		tables.put( id, table );
		return id;
	}

	/** Starts a form of its own (a window); returns the form that was current. */
	public String beginForm( Buffer buffer, String page )
	{
		String previous = form;
		form = "f" + ( ++sequence );
		buffer.append( "<form method=\"post\" action=\"" + config.getServletPath() + "\"><input type=\"hidden\" name=\"esp_form\" value=\"" + form
			+ "\"><input type=\"hidden\" name=\"esp_page\" value=\"" ).text( page ).append( "\">" );
		return previous;
	}

	public void endForm( Buffer buffer, String previous )
	{
		buffer.append( "</form>" );
		form = previous;
	}

	public Map<String, Action> getActions()
	{
		return actions;
	}

	public Map<String, List<InputComponent>> getInputs()
	{
		return inputs;
	}

	public Map<String, CommonTable> getTables()
	{
		return tables;
	}

	public Screen getScreen()
	{
		return screen;
	}

	/** The HTML text of a page. */
	public static class Buffer
	{
		private final StringBuilder html = new StringBuilder();

		public Buffer append( String text )
		{
			html.append( text );
			return this;
		}

		/** Appends text escaped for HTML. */
		public Buffer text( Object text )
		{
			String s = text == null ? "" : text.toString();
			for ( int i = 0; i < s.length(); i++ )
			{
				char c = s.charAt( i );
				html.append( c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf( c ) );
			}
			return this;
		}

		public String toString()
		{
			return html.toString();
		}
	}
}
