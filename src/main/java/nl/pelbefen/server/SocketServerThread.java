/*
 * Serves one client connection by reading UTF strings from the socket. For each request it starts
 * the external client program with the host, user, password, program and library taken from the
 * message. The constructor loads the program and panel directories from the classpath properties.
 * open must be called before run, because it creates the stream that run reads. run loops until
 * the client sends .bye or a read fails, then removes itself from the server.
 */
package nl.pelbefen.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

import nl.quarara.jsql.DBConfigProperties;

public class SocketServerThread extends Thread
{
	private SocketServer server = null;
	private Socket socket = null;
	private int ID = -1;
	private DataInputStream streamIn = null;

	private Properties props = new Properties();

	private static final String BYE = ".bye";
	private static final String SEPARATOR = "|";

	public SocketServerThread( SocketServer _server, Socket _socket ) throws Exception
	{
		server = _server;
		socket = _socket;
		// The client's remote port serves as this thread's ID in the log.
		ID = socket.getPort();

		try
		{
			URL url = DBConfigProperties.class.getClassLoader().getResource( MainServer.PROPERTIES );
			try ( FileInputStream in = new FileInputStream( new File( url.toURI() ) ) )
			{
				props.load( in );
			}
		}
		catch ( Exception e )
		{
			props.put( "locPgm", "" );
			props.put( "locPanel", "" );
			// A fresh file with empty locations is written to the working directory only when none
			// exists there, so an existing one is never overwritten.
			if ( !new File( MainServer.PROPERTIES ).exists() )
			{
				try ( FileOutputStream out = new FileOutputStream( MainServer.PROPERTIES ) )
				{
					props.store( out, null );
				}
			}
		}
	}

	public void run()
	{
		System.out.println( "Server Thread " + ID + " running." );

		while( true )
		{
			try
			{
				String s;
				try
				{
					s = streamIn.readUTF();
				}
				catch ( IOException ioe )
				{
					// connection lost: stop instead of retrying the read forever
					break;
				}
				// log the request without the password
				System.out.println( s.substring( 0, s.lastIndexOf( SEPARATOR ) + 1 ) );
				// For .bye the log line above is empty, since lastIndexOf returns -1 and
				// substring(0, 0) is taken.
				if ( BYE.equals( s ) )
				{
					break;
				}
				else
				{
					// request: <first field, unused>|host[/program[/library]]|user|password
					int i = s.indexOf( SEPARATOR );
					s.substring( 0, i );
					// Trace for X|srv/PGM/LIB|bob|pw: i is 1, j is 13 and k is 17, giving host
					// srv/PGM/LIB, user bob and password pw. A missing separator makes substring
					// throw, and the catch below logs it before the next read.
					int j = s.indexOf( SEPARATOR, i + 1 );
					String host = s.substring( i + 1, j );

					int k = s.indexOf( SEPARATOR, j + 1 );
					String user = s.substring( j + 1, k );
					String password = s.substring( k + 1 );

					String program = "";
					String library = "";

					String[] tokens = host.split( "/" );

					// With one token, or more than three, host keeps the whole field and program
					// and library stay empty.
					if ( tokens.length == 2 )
					{
						host = tokens[0];
						program = tokens[1];
					}
					if ( tokens.length == 3 )
					{
						host = tokens[0];
						program = tokens[1];
						library = tokens[2];
					}

					if ( !isPlainArgument( host ) || !isPlainArgument( user ) || !isPlainArgument( password )
						|| !isPlainArgument( program ) || !isPlainArgument( library ) )
					{
						System.out.println( "Request ignored: fields may not contain double quotes." );
						continue;
					}

					String[] cmd = new String[8];
					cmd[0] = props.get( "locPgm" ).toString().trim() + "\\legaclt.exe";
					cmd[1] = "/G:EmuS=" + host.trim();
					cmd[2] = "/G:UseI=" + user.trim();
					cmd[3] = "/G:Pas=" + password.trim();
					cmd[4] = "/G:IniP=" + program.trim();
					cmd[5] = "/G:IniL=" + library.trim();
					cmd[6] = "/G:AutSO=1";
					cmd[7] = "/G:WorkingDirectory=\"\"" + props.get( "locPanel" ).toString().trim() + "\"\"";

					Runtime.getRuntime().exec( cmd );
				}
			}
			catch ( IOException | StringIndexOutOfBoundsException e )
			{
				System.out.println( "Request failed: " + e );
			}
		}
		// Reached on .bye or a failed read; a rejected or failed request only skips to the next
		// read.
		server.remove( this );
	}

	// a double quote would end the argument on the Windows command line
	private static boolean isPlainArgument( String value )
	{
		return value.indexOf( '"' ) < 0;
	}

	public void open() throws IOException
	{
		streamIn = new DataInputStream( new BufferedInputStream( socket.getInputStream() ) );
	}

	public void close() throws IOException
	{
		if ( socket != null )
		{
			socket.close();
		}
		if ( streamIn != null )
		{
			streamIn.close();
		}
	}

	public static void main( String[] args ) throws Exception
	{
		String[] cmd = { "C:\\Easy @ccess\\Basepack\\legaclt.exe", "/G:EmuS=host.example", "/G:UseI=USER01", "/G:Pas=PASSWORD", "/G:AutSO=1", "/G:WorkingDirectory=\"\"C:\\Easy @ccess\\App\"\"" };

		Runtime.getRuntime().exec( cmd );
	}
}
