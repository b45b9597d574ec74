/*
 * Stand-in for an IBM i system (jt400 needs a real one): the state of the one system this machine plays.
 * User profiles and the system's objects (programs, data areas, program answers) are lines of a properties
 * file: the file named by the system property "as400.file", else the classpath resource "as400.properties"
 * (stubs/src/main/resources). Keys:
 *   profile.<USER>.text, .password (none for a group), .expired (true/false), .group, .daysUntilExpiration
 *   program.<LIBRARY>/<PROGRAM>   libraries the program adds to the job's library list (blank separated)
 *   dataarea.<LIBRARY>/<NAME>     the value of a character data area
 *   librarylist                   the library list a job starts with
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StandInSystem
{
	public static final String FILE_PROPERTY = "as400.file";

	static File file() throws IOException
	{
		String name = System.getProperty( FILE_PROPERTY );
		if ( name != null )
		{
			return new File( name );
		}
		URL url = StandInSystem.class.getClassLoader().getResource( "as400.properties" );
		if ( url == null )
		{
			throw new IOException( "as400.properties not found" );
		}
		return new File( URLDecoder.decode( url.getFile(), "UTF-8" ) );
	}

	public static synchronized Properties load() throws IOException
	{
		Properties properties = new Properties();
		InputStream in = new FileInputStream( file() );
		try
		{
			properties.load( in );
		}
		finally
		{
			in.close();
		}
		return properties;
	}

	public static String get( String key ) throws IOException
	{
		return load().getProperty( key );
	}

	/** Rewrites the line of the key (or adds it), leaving the other lines as they are. */
	static synchronized void set( String key, String value ) throws IOException
	{
		File file = file();
		List<String> lines = new ArrayList<String>( Files.readAllLines( file.toPath(), StandardCharsets.ISO_8859_1 ) );
		String line = key + "=" + value;
		boolean found = false;
		for ( int i = 0; i < lines.size(); i++ )
		{
			if ( lines.get( i ).startsWith( key + "=" ) )
			{
				lines.set( i, line );
				found = true;
			}
		}
		if ( !found )
		{
			lines.add( line );
		}
		Files.write( file.toPath(), lines, StandardCharsets.ISO_8859_1 );
	}

	/** A system is reached when its name resolves on this machine, as a host name would. */
	static void checkHost( String system ) throws IOException
	{
		if ( system == null || system.trim().length() == 0 )
		{
			throw new java.net.UnknownHostException( String.valueOf( system ) );
		}
		InetAddress.getByName( system.trim() );
	}

	static String profile( String user, String field ) throws IOException
	{
		return get( "profile." + user.trim().toUpperCase() + "." + field );
	}

	static boolean profileExists( String user ) throws IOException
	{
		return user != null && profile( user, "text" ) != null;
	}

	/** Finds an object in the library (or, for *LIBL, in the job's library list) and returns its value. */
	static String find( String kind, String library, String name, List<String> libraryList ) throws IOException
	{
		Properties properties = load();
		List<String> libraries = new ArrayList<String>();
		if ( "*LIBL".equals( library ) )
		{
			libraries.addAll( libraryList );
		}
		else
		{
			libraries.add( library );
		}
		for ( String lib : libraries )
		{
			String value = properties.getProperty( kind + "." + lib.toUpperCase() + "/" + name.toUpperCase() );
			if ( value != null )
			{
				return value;
			}
		}
		return null;
	}
}
