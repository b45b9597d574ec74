/*
 * Stand-in for the web framework's ComboBox (nl.quarara.esp): a choice among options, written as a select.
 * Its value is the selected option's value; a value that is no option's selects the default option (when
 * set), else the first. The actions added run when the choice changes: without a script they are written as
 * buttons beside the select, and pressing one posts the choice and runs it.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class ComboBox extends InputComponent
{
	private static final long serialVersionUID = 1L;

	private final List<Option> options = new ArrayList<Option>();
	private final List<Action> actions = new ArrayList<Action>();
	private String defaultOptionValue;

	public ComboBox( String name )
	{
		this.name = name;
	}

	public ComboBox( String name, Option[] options )
	{
		this( name );
		for ( Option option : options )
		{
			this.options.add( option );
		}
	}

	public ComboBox( Option[] options )
	{
		this( null, options );
	}

	public void addOption( String name, String value )
	{
		options.add( new Option( name, value ) );
	}

	/** An action run when the choice changes. */
	public void add( Action action )
	{
		actions.add( action );
	}

	public void setDefaultOptionValue( String value )
	{
		defaultOptionValue = value;
	}

	private Option getSelectedOption()
	{
		for ( Option option : options )
		{
			if ( option.value.equals( value ) )
			{
				return option;
			}
		}
		for ( Option option : options )
		{
			if ( option.value.equals( defaultOptionValue ) )
			{
				return option;
			}
		}
		return options.isEmpty() ? null : options.get( 0 );
	}

	public String getValue()
	{
		Option selected = getSelectedOption();
		return selected == null ? value : selected.value;
	}

	public String getSelectedOptionValue()
	{
		return getValue();
	}

	public void setSelectedOptionValue( String value )
	{
		setValue( value );
	}

	/** Selects the first option of that name; an unknown name changes nothing. */
	public void setSelectedOptionName( String name )
	{
		for ( Option option : options )
		{
			if ( option.name.equals( name ) )
			{
				setValue( option.value );
				return;
			}
		}
	}

	public List<UIObject> getChildren()
	{
		return (List)actions;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		renderLabel( buffer, false );
		String selected = getValue();
		buffer.append( "<select name=\"" ).text( renderer.register( this ) ).append( "\"" ).append( readonly ? " disabled" : "" )
			.append( focus ? " autofocus" : "" ).append( ">" );
		for ( Option option : options )
		{
			buffer.append( "<option value=\"" ).text( option.value ).append( "\"" ).append( option.value.equals( selected ) ? " selected" : "" )
				.append( ">" ).text( LanguageHelper.getString( option.name ) ).append( "</option>" );
		}
		buffer.append( "</select> " );
		for ( Action action : actions )
		{
			if ( action.isHidden() )
			{
				continue;
			}
			if ( action.getPage() != null || action.getLabel() != null )
			{
				renderer.render( this, action, buffer );
			}
			else
			{
				// an action without a caption of its own
				buffer.append( "<button type=\"submit\" name=\"esp_action_id\" value=\"" ).text( renderer.register( action ) ).append( "\">" )
					.text( LanguageHelper.getString( "OK" ) ).append( "</button> " );
			}
		}
	}
}
