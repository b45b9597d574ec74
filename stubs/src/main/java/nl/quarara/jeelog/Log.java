/*
 * Stand-in for the vendor's logger (nl.quarara.jeelog): writes to standard error and to start.log in the log
 * folder (system property "esp.logdir", else "logs"). The debug switch is the key "debug" of jeeLog.properties
 * on the classpath (false where the file or key is missing).
 */
package nl.quarara.jeelog;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class Log
{
	private static Boolean debug;

	public static synchronized boolean debug()
	{
		if ( debug == null )
		{
			Properties properties = new Properties();
			try
			{
				InputStream in = Log.class.getClassLoader().getResourceAsStream( "jeeLog.properties" );
				if ( in != null )
				{
					properties.load( in );
					in.close();
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			debug = Boolean.valueOf( properties.getProperty( "debug", "false" ).trim() );
		}
		return debug.booleanValue();
	}

	public static void debug( Object message )
	{
		if ( debug() )
		{
			write( "DEBUG", message );
		}
	}

	public static void info( Object message )
	{
		write( "INFO", message );
	}

	public static void warn( Object message )
	{
		write( "WARN", message );
	}

	public static void error( Object message )
	{
		write( "ERROR", message );
	}

	/** The folder of the log file. */
	public static File getFolder()
	{
		return new File( System.getProperty( "esp.logdir", "logs" ) );
	}

	private static synchronized void write( String level, Object message )
	{
		System.err.println( level + " " + message );
		if ( message instanceof Throwable )
		{
			( (Throwable)message ).printStackTrace();
		}
		try
		{
			getFolder().mkdirs();
			PrintWriter out = new PrintWriter( new FileWriter( new File( getFolder(), "start.log" ), true ) );
			out.println( level + " " + message );
			if ( message instanceof Throwable )
			{
				( (Throwable)message ).printStackTrace( out );
			}
			out.close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
