/*
 * Stand-in for the web framework's Field (nl.quarara.esp): a text input. Type "upper" keeps its value in upper
 * case, "password" hides it.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Renderer;

public class Field extends InputComponent
{
	private static final long serialVersionUID = 1L;

	protected String type = "text";
	protected int length;
	protected int maxLength;
	protected boolean discardLabel;

	public Field( String name )
	{
		this.name = name;
		this.label = name;
	}

	public Field( String name, String type )
	{
		this( name );
		setType( type );
	}

	public void setType( String type )
	{
		this.type = type;
		setValue( value );
	}

	public void setValue( String value )
	{
		super.setValue( value != null && "upper".equals( type ) ? value.toUpperCase() : value );
	}

	public void setLength( int length )
	{
		this.length = length;
	}

	public void setMaxLength( int maxLength )
	{
		this.maxLength = maxLength;
	}

	public void setDiscardLabel( boolean discardLabel )
	{
		this.discardLabel = discardLabel;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		renderLabel( buffer, discardLabel );
		buffer.append( "<input type=\"" + ( "password".equals( type ) ? "password" : "text" ) + "\" name=\"" ).text( renderer.register( this ) )
			.append( "\" value=\"" ).text( value ).append( "\"" ).append( maxLength > 0 ? " maxlength=\"" + maxLength + "\"" : "" )
			.append( readonly ? " readonly" : "" ).append( focus ? " autofocus" : "" ).append( "> " );
	}
}
