/*
 * Stand-in for the web framework's DateSelectionField (nl.quarara.esp): a field holding a date, written as a
 * date input; its value is the date as yyyy-MM-dd. A posted text that is no such date is not taken: the
 * field keeps its value and is marked invalid.
 */
package nl.quarara.esp.uiobjects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.quarara.esp.renderer.Renderer;

public class DateSelectionField extends Field
{
	private static final long serialVersionUID = 1L;

	private static final String FORMAT = "yyyy-MM-dd";

	public DateSelectionField( String name )
	{
		super( name );
	}

	public void setValue( Date date )
	{
		setValue( date == null ? "" : new SimpleDateFormat( FORMAT ).format( date ) );
	}

	/** The date, or null when none is chosen. */
	public Date getValueAsDate() throws ParseException
	{
		return getValue().trim().length() == 0 ? null : parse( getValue().trim() );
	}

	private static Date parse( String text ) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat( FORMAT );
		format.setLenient( false );
		return format.parse( text );
	}

	public boolean post( String posted )
	{
		if ( readonly || posted == null )
		{
			return false;
		}
		String text = posted.trim();
		if ( text.length() > 0 )
		{
			try
			{
				parse( text );
			}
			catch ( ParseException e )
			{
				setInvalidTag();
				return false;
			}
		}
		removeInvalidTag();
		return super.post( text );
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		renderLabel( buffer, discardLabel );
		buffer.append( "<input type=\"date\" name=\"" ).text( renderer.register( this ) ).append( "\" value=\"" ).text( value ).append( "\"" )
			.append( readonly ? " readonly" : "" ).append( focus ? " autofocus" : "" ).append( "> " );
	}
}
