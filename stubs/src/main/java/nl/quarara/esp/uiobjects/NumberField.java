/*
 * Stand-in for the web framework's NumberField (nl.quarara.esp): a field whose value is a whole number,
 * written as a number input. A posted value that is no number, or lies under the minimum, is not taken: the
 * field keeps its value and is marked invalid.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Renderer;

public class NumberField extends Field
{
	private static final long serialVersionUID = 1L;

	private Long minValue;
	private boolean minValueIncluded;

	/** A field of at most length digits, starting with value. */
	public NumberField( String name, long value, int length )
	{
		super( name );
		setValue( String.valueOf( value ) );
		setLength( length );
		setMaxLength( length );
	}

	/** A field of at most length digits; discardLabel leaves its label out (a field in a table row). */
	public NumberField( String name, int length, boolean discardLabel )
	{
		super( name );
		setLength( length );
		setMaxLength( length );
		setDiscardLabel( discardLabel );
	}

	/** The lowest value, itself allowed when included. */
	public void setMinValue( long minValue, boolean included )
	{
		this.minValue = Long.valueOf( minValue );
		this.minValueIncluded = included;
	}

	/** The value as a number; 0 when empty. */
	public int getIntValue()
	{
		String text = getValue().trim();
		return text.length() == 0 ? 0 : (int)Long.parseLong( text );
	}

	public boolean post( String posted )
	{
		if ( readonly || posted == null )
		{
			return false;
		}
		String text = posted.trim();
		if ( text.equals( getValue().trim() ) )
		{
			removeInvalidTag();
			return false;
		}
		if ( text.length() > 0 && !acceptable( text ) )
		{
			setInvalidTag();
			return false;
		}
		removeInvalidTag();
		return super.post( text );
	}

	private boolean acceptable( String text )
	{
		long number;
		try
		{
			number = Long.parseLong( text );
		}
		catch ( NumberFormatException e )
		{
			return false;
		}
		if ( maxLength > 0 && String.valueOf( Math.abs( number ) ).length() > maxLength )
		{
			return false;
		}
		return minValue == null || number > minValue.longValue() || ( minValueIncluded && number == minValue.longValue() );
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		renderLabel( buffer, discardLabel );
		buffer.append( "<input type=\"number\" step=\"1\" name=\"" ).text( renderer.register( this ) ).append( "\" value=\"" ).text( value )
			.append( "\"" ).append( readonly ? " readonly" : "" ).append( focus ? " autofocus" : "" ).append( "> " );
	}
}
