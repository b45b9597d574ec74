/*
 * Accepts TCP connections on a port in a background thread started by the constructor, giving each
 * its own SocketServerThread. The accept loop, remove and stop share the client list under its
 * lock. stop clears the thread field and closes the server socket, which ends the loop.
 */
package nl.pelbefen.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketServer implements Runnable
{
	private ServerSocket server = null;
	/**
	 * Volatile so the accept loop sees the null that stop writes.
	 */
	private volatile Thread thread = null;
	private List<SocketServerThread> clients = new ArrayList<SocketServerThread>();

	public SocketServer( int port ) throws IOException
	{
		System.out.println( "Binding to port " + port + "..." );
		server = new ServerSocket( port );
		System.out.println( "Server started: " + server );
		thread = new Thread( this );
		thread.start();
	}

	public void run()
	{
		while( thread != null )
		{
			try
			{
				Socket socket = server.accept();
				System.out.println( "Client accepted: " + socket );
				SocketServerThread client = new SocketServerThread( this, socket );
				// Stays false if open or start throws, so the finally block then drops the client
				// from the list and closes it.
				boolean started = false;
				try
				{
					client.open();
					synchronized( clients )
					{
						clients.add( client );
					}
					client.start();
					started = true;
				}
				finally
				{
					if ( !started )
					{
						remove( client );
					}
				}
			}
			catch ( Exception e )
			{
				// After stop the thread is null, so the failure from the closed server socket is
				// not logged.
				if ( thread != null )
				{
					System.out.println( "Connection failed: " + e );
				}
			}
		}
	}

	/** A client that has finished leaves the list, and its connection is closed. */
	void remove( SocketServerThread client )
	{
		synchronized( clients )
		{
			clients.remove( client );
		}
		try
		{
			client.close();
		}
		catch ( IOException e )
		{
			System.out.println( "Close failed: " + e );
		}
	}

	public void stop() throws IOException
	{
		// Cleared before the close, so the loop ends rather than accepting again.
		thread = null;
		server.close();
		synchronized( clients )
		{
			for ( SocketServerThread client : clients )
			{
				client.close();
			}
			clients.clear();
		}
	}
}
