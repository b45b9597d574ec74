/*
 * Stand-in for the web framework's InputComponent (nl.quarara.esp): an element that takes a value from the
 * browser. The servlet puts a posted value in with post(); a change tells the listeners.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.event.EventListener;

public abstract class InputComponent extends UIObject
{
	private static final long serialVersionUID = 1L;

	public static final String CHANGE = "change";

	protected String value = "";
	protected boolean mandatory;
	protected boolean readonly;
	protected boolean invalid;
	protected boolean focus;
	private final List<EventListener> listeners = new ArrayList<EventListener>();

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value == null ? "" : value;
	}

	/** Empties the value. */
	public void setValue()
	{
		setValue( "" );
	}

	public void setValueAsString( String value )
	{
		setValue( value );
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public void setMandatory( boolean mandatory )
	{
		this.mandatory = mandatory;
	}

	public void setReadonly( boolean readonly )
	{
		this.readonly = readonly;
	}

	public void setReadonly()
	{
		setReadonly( true );
	}

	public void setInvalidTag()
	{
		invalid = true;
	}

	public void removeInvalidTag()
	{
		invalid = false;
	}

	public void requestFocus( boolean focus )
	{
		this.focus = focus;
	}

	public void addOnChangeListener( EventListener listener )
	{
		listeners.add( listener );
	}

	/** Takes a posted value; true when it changed the value. A read-only input keeps its value. */
	public boolean post( String posted )
	{
		if ( readonly || posted == null )
		{
			return false;
		}
		String before = getValue();
		setValue( posted );
		return !before.equals( getValue() );
	}

	public void fireChange() throws Exception
	{
		for ( EventListener listener : new ArrayList<EventListener>( listeners ) )
		{
			listener.event( this, CHANGE );
		}
	}

	/** Writes the label and the invalid mark of an input. */
	protected void renderLabel( nl.quarara.esp.renderer.Renderer.Buffer buffer, boolean discardLabel )
	{
		if ( !discardLabel && ( label != null || name != null ) )
		{
			buffer.append( "<label>" ).text( nl.quarara.esp.language.LanguageHelper.getString( label != null ? label : name ) )
				.append( mandatory ? " *" : "" ).append( "</label> " );
		}
		if ( invalid )
		{
			buffer.append( "<strong class=\"invalid\">!</strong> " );
		}
	}
}
