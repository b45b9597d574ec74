/*
 * Stand-in for the vendor's PropertiesHelper (nl.quarara.util): reads and writes a properties file that lies
 * on the classpath, by its file name.
 */
package nl.quarara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesHelper
{
	private static File file( String fileName ) throws Exception
	{
		URL url = PropertiesHelper.class.getClassLoader().getResource( fileName );
		if ( url == null )
		{
			throw new Exception( "file_not_found: " + fileName );
		}
		return new File( URLDecoder.decode( url.getFile(), "UTF-8" ) );
	}

	public static Properties getProperties( String fileName ) throws Exception
	{
		Properties properties = new Properties();
		InputStream in = new FileInputStream( file( fileName ) );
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

	public static List<NameValuePair> getPropertyList( String fileName ) throws Exception
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for ( Map.Entry<Object, Object> entry : getProperties( fileName ).entrySet() )
		{
			list.add( new NameValuePair( (String)entry.getKey(), (String)entry.getValue() ) );
		}
		return list;
	}

	/** Null when written, else the message of the failure. */
	public static String savePropertyList( List<?> list, String fileName )
	{
		try
		{
			OutputStream out = new FileOutputStream( file( fileName ) );
			try
			{
				out.write( getBytes( list ) );
			}
			finally
			{
				out.close();
			}
			return null;
		}
		catch ( Exception e )
		{
			return e.getMessage();
		}
	}

	/** One name=value line a pair. */
	public static byte[] getBytes( List<?> list ) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for ( Object item : list )
		{
			NameValuePair pair = (NameValuePair)item;
			sb.append( pair.getName() ).append( '=' ).append( pair.getValue() ).append( System.getProperty( "line.separator" ) );
		}
		return sb.toString().getBytes();
	}
}
