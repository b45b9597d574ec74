/*
 * Stand-in for the web framework's LoginPanel (nl.quarara.esp): the sign-on form: a header, the fields (and
 * whatever else is added), a message after a failed sign-on (shown once) and the version of the application.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class LoginPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	private String header;
	private String versionInfo;
	private String message;

	public LoginPanel()
	{
	}

	public void addField( Field field )
	{
		addUIObject( field );
	}

	public void setHeader( String header )
	{
		this.header = header;
	}

	public void setVersionInfo( String versionInfo )
	{
		this.versionInfo = versionInfo;
	}

	public void setMessage( String message )
	{
		this.message = message;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		buffer.append( "<div>" );
		if ( header != null )
		{
			buffer.append( "<h1>" ).text( LanguageHelper.getString( header ) ).append( "</h1>\n" );
		}
		if ( message != null )
		{
			buffer.append( "<p class=\"message error\">" ).text( LanguageHelper.getString( message ) ).append( "</p>\n" );
			message = null;
		}
		for ( UIObject object : objects )
		{
			if ( !object.isHidden() )
			{
				buffer.append( "<div>" );
				renderer.render( this, object, buffer );
				buffer.append( "</div>\n" );
			}
		}
		if ( versionInfo != null )
		{
			buffer.append( "<p><small>" ).text( versionInfo ).append( "</small></p>\n" );
		}
		buffer.append( "</div>\n" );
	}
}
