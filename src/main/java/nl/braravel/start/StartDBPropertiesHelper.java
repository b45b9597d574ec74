/*
 * Reads and writes jsql_config.properties, found on the class path, as lists of NameValuePair, and
 * keeps a static copy of the database connection settings. getPropertyList and savePropertyList
 * read and rewrite the whole file, with getBytes turning a list into "name=value" lines.
 * getProperties copies the current values from StartDBConfigProperties into the static fields. The
 * getters return those fields, which stay null until getProperties has run. settingsValid
 * refreshes them first and rejects template placeholders.
 */
package nl.braravel.start;

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;

import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

public abstract class StartDBPropertiesHelper {
	private static String system;
	private static String library;
	private static String user;
	private static String password;
	private static String url;
	
	public final static String FILENAME = "jsql_config.properties";
	
	public static List getPropertyList() throws Exception {
		Properties properties = PropertiesHelper.getProperties(FILENAME);
		// Entries come in the Properties table's iteration order, not the order of lines in the
		// file.
		List list = new ArrayList(properties.size());
		Iterator iterator = properties.entrySet().iterator();
		while ( iterator.hasNext() ) {
			Map.Entry entry = ( Map.Entry ) iterator.next();
			list.add( new NameValuePair( (String ) entry.getKey(), ( String ) entry.getValue() ) );
		}
		return list;
	}
	
	
	/**
	 * Returns null on success, or the message of the exception thrown while resolving or writing
	 * the file; the whole file is replaced by the given list.
	 */
	public static String savePropertyList( List properties ) throws Exception {
		FileOutputStream fos = null;
		String message = null;
		try {
			URL url = StartDBPropertiesHelper.class.getClassLoader().getResource( FILENAME );
			
			// The resource URL's file part is percent-decoded with the platform file.encoding to
			// get a local path, and the file the class loader found is overwritten.
			fos = new FileOutputStream( URLDecoder.decode( url.getFile(), System.getProperty("file.encoding" ) ) );

			if ( fos == null ) {
				return "file_not_found: " + FILENAME;
			}
			fos.write( getBytes( properties, false ) );
		}
		catch ( Exception exception ) {
			String temp = exception.getMessage();
			message = temp;
		}
		finally {
			if ( fos != null ) {
				fos.close();
			}
		}
		return message;
	}
	
	/**
	 * With localhost set, a db_url value that points at another AS400 host is rewritten to
	 * localhost; savePropertyList passes false, so there values are only escaped.
	 */
	public static byte[] getBytes( List properties, boolean localhost ) throws Exception {
		StringBuffer sb = new StringBuffer();
		Iterator iterator = properties.iterator();
		while ( iterator.hasNext() ) {
			NameValuePair nvp = ( NameValuePair ) iterator.next();
			String name = nvp.getName();
			String value = nvp.getValue();
			sb.append( name );
			sb.append( '=' );
			// getSystem is null when the value has no "as400:" part, and the value is then written
			// escaped and otherwise unchanged; the rewritten URL is not passed through
			// escapeBackslashes.
			if ( "db_url".equals( name ) && localhost && getSystem( value ) != null && ! "localhost".equals( getSystem( value ) ) ) {
				sb.append( replaceSystemByLocalhost( value ) );
			}
			else {
				sb.append( DBPropertiesHelper.escapeBackslashes( value ) );
			}
			sb.append( Constants.EOL );
		}
		if ( Log.debug() ) {
			Log.debug( "properties written: " + properties.size() );
		}
		// The bytes use the platform default charset.
		return sb.toString().getBytes();
	}
	

	
	

	public static void getProperties() throws Exception {
		url = StartDBConfigProperties.getURL(); 
		system = StartDBConfigProperties.getSystem();
		user = StartDBConfigProperties.getUser();
		password = StartDBConfigProperties.getPassword();
		library = StartDBConfigProperties.getSchema();
	}
	
	/**
	 * Returns the text after "as400:" up to the next ';' or the end; "jdbc:as400:SYS1;naming=sql"
	 * gives "SYS1", and the 6 skips the length of "as400:".
	 */
	private static String getSystem( String url ) throws ServletException {
		int b = url.indexOf( "as400:" );
		if ( b > -1 ) {
			int e = url.indexOf( ";", b );
			if ( e == -1 ) {
				e = url.length();
			}
			return url.substring( b + 6, e );
		}
		return null; 
	}

	private static String replaceSystemByLocalhost( String url ) throws ServletException {
		int b = url.indexOf( "as400:" );
		if ( b > -1 ) {
			int e = url.indexOf( ";", b );
			if ( e == -1 ) {
				e = url.length();
			}
			// Keeps everything around the host, so "jdbc:as400:SYS1;naming=sql" becomes
			// "jdbc:as400:localhost;naming=sql".
			return url.substring( 0, b ) + "as400:localhost" + url.substring( e );
		} 
		return null; 
	}
	
	
	public static String getLibrary() {
		return library;
	}
	
	public static String getSystem() {
		return system;
	}
	
	public static String getUser() {
		return user;
	}
	
	public static String getPassword() {
		return password;
	}
	
	public static String getUrl() {
		return url;
	}

	/**
	 * Any one of system, library, user or password still holding its template placeholder makes
	 * the settings invalid; null values count as valid.
	 */
	public static boolean settingsValid() throws Exception {
		getProperties();
		if ( "<SYSTEEM>".equals( system ) || "<BIBLIOTHEEK>".equals( library ) || 
				"<GEBRUIKER>".equals( user ) || "<WACHTWOORD>".equals( password ) ) {
			return false;
		} else {
			return true;
		}
	}

}
