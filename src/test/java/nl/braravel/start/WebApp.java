package nl.braravel.start;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as web.xml joins it, in an embedded Jetty on a free port, and a browser of plain HTTP:
 * it follows redirects, keeps the session cookie and presses a page's buttons by their label.
 */
public final class WebApp
{
	private static String base;

	private final CookieManager cookies = new CookieManager();
	private String page = "";

	private static synchronized String base() throws Exception
	{
		if ( base == null )
		{
			TestDatabase.use();
			Server server = new Server( 0 );
			// as under mvn jetty:run, WEB-INF/classes is the build's classes folder
			WebAppContext context = new WebAppContext( "src/main/webapp", "/start" )
			{
				public Resource getResource( String path ) throws MalformedURLException
				{
					return path.startsWith( "/WEB-INF/classes" ) ? Resource.newResource( new File( "target/classes" + path.substring( 16 ) ) )
						: super.getResource( path );
				}
			};
			context.setParentLoaderPriority( true );
			server.setHandler( context );
			server.start();
			base = "http://localhost:" + ( (ServerConnector)server.getConnectors()[0] ).getLocalPort() + "/start/esp";
		}
		return base;
	}

	/** A browser signed on as this user. */
	public static WebApp signOn( String user, String password ) throws Exception
	{
		WebApp browser = new WebApp();
		browser.open( "" );
		browser.press( "login", "user", user, "password", password );
		return browser;
	}

	public String page()
	{
		return page;
	}

	/** Opens an address of the application ("" is the first page, or "?esp_page=...&esp_action=..."). */
	public String open( String query ) throws Exception
	{
		return send( base() + query, null );
	}

	/** Presses the button with this label, posting the inputs of its form with the values given. */
	public String press( String label, String... values ) throws Exception
	{
		// a button with this text, or with a picture of this name
		return press( Pattern.compile( "<button type=\"submit\" name=\"esp_action_id\" value=\"([^\"]+)\"[^>]*>(?:" + Pattern.quote( label )
			+ "|<img [^>]*alt=\"" + Pattern.quote( label ) + "\"[^>]*>)</button>" ), label, values );
	}

	/** Presses the row action with this label in the table row that shows this text. */
	public String pressRow( String label, String rowText ) throws Exception
	{
		int cell = page.indexOf( "<td>" + rowText + "</td>" );
		String row = page.substring( page.lastIndexOf( "<tr>", cell ), page.indexOf( "</tr>", cell ) );
		Matcher button = Pattern.compile( "value=\"([^\"]+)\">" + Pattern.quote( label ) + "</button>" ).matcher( row );
		if ( !button.find() )
		{
			throw new AssertionError( "no " + label + " in row " + rowText );
		}
		return press( Pattern.compile( "<button type=\"submit\" name=\"esp_action_id\" value=\"(" + Pattern.quote( button.group( 1 ) ) + ")\"" ), label );
	}

	private String press( Pattern pattern, String label, String... values ) throws Exception
	{
		Matcher button = pattern.matcher( page );
		if ( !button.find() )
		{
			throw new AssertionError( "no button " + label + " in:\n" + page );
		}
		int start = page.lastIndexOf( "<form", button.start() );
		Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
		// as a browser posts them: text inputs, hidden ones and ticked boxes
		Matcher input = Pattern.compile( "<input type=\"(hidden|text|password|number|checkbox)\" name=\"([^\"]+)\" value=\"([^\"]*)\"( checked)?" )
			.matcher( page.substring( start, button.start() ) );
		while ( input.find() )
		{
			if ( !input.group( 1 ).equals( "checkbox" ) || input.group( 4 ) != null )
			{
				if ( !form.containsKey( input.group( 2 ) ) )
				{
					form.put( input.group( 2 ), new ArrayList<String>() );
				}
				form.get( input.group( 2 ) ).add(
					input.group( 3 ).replace( "&quot;", "\"" ).replace( "&lt;", "<" ).replace( "&gt;", ">" ).replace( "&amp;", "&" ) );
			}
		}
		// a value given for a name replaces the page's; a name given twice posts both values
		Map<String, List<String>> given = new LinkedHashMap<String, List<String>>();
		for ( int i = 0; i + 1 < values.length; i += 2 )
		{
			if ( !given.containsKey( values[i] ) )
			{
				given.put( values[i], new ArrayList<String>() );
			}
			given.get( values[i] ).add( values[i + 1] );
		}
		form.putAll( given );
		form.put( "esp_action_id", Arrays.asList( button.group( 1 ) ) );
		StringBuilder body = new StringBuilder();
		for ( Map.Entry<String, List<String>> field : form.entrySet() )
		{
			for ( String value : field.getValue() )
			{
				body.append( body.length() > 0 ? "&" : "" ).append( URLEncoder.encode( field.getKey(), "UTF-8" ) ).append( '=' )
					.append( URLEncoder.encode( value, "UTF-8" ) );
			}
		}
		return send( base(), body.toString() );
	}

	private String send( String address, String body ) throws Exception
	{
		CookieHandler.setDefault( cookies );
		HttpURLConnection connection = (HttpURLConnection)new URL( address ).openConnection();
		if ( body != null )
		{
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			OutputStream out = connection.getOutputStream();
			out.write( body.getBytes( "UTF-8" ) );
			out.close();
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for ( int b = in.read(); b >= 0; b = in.read() )
		{
			bytes.write( b );
		}
		page = bytes.toString( "UTF-8" );
		return page;
	}
}
