/*
 * Stand-in for the web framework's CheckBox (nl.quarara.esp): a yes/no input, value "true" or "false". It is
 * written with a hidden "false" before the box, so an unticked box posts "false".
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Renderer;

public class CheckBox extends InputComponent
{
	private static final long serialVersionUID = 1L;

	public CheckBox( String name )
	{
		this( name, false );
	}

	public CheckBox( String name, boolean value )
	{
		this.name = name;
		this.label = name;
		setValue( value );
	}

	public void setValue( boolean checked )
	{
		setValue( Boolean.toString( checked ) );
	}

	public void setValue( String value )
	{
		super.setValue( Boolean.toString( "true".equalsIgnoreCase( value == null ? "" : value.trim() ) ) );
	}

	public boolean getValueAsBoolean()
	{
		return Boolean.parseBoolean( value );
	}

	public boolean isChecked()
	{
		return getValueAsBoolean();
	}

	/** The box stands before its label; the plain page always writes it so. */
	public void setOrientationCheckBFirst()
	{
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		String inputName = renderer.register( this );
		buffer.append( "<input type=\"hidden\" name=\"" ).text( inputName ).append( "\" value=\"false\"><input type=\"checkbox\" name=\"" )
			.text( inputName ).append( "\" value=\"true\"" ).append( isChecked() ? " checked" : "" ).append( readonly ? " disabled" : "" )
			.append( "> " );
		renderLabel( buffer, false );
	}
}
