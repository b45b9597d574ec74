package nl.quarara.util.socket.requestdispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class RequestDispatcherTest
{
	private static Socket connect( int port ) throws Exception
	{
		for ( int i = 0; ; i++ )
		{
			try
			{
				return new Socket( "localhost", port );
			}
			catch ( java.net.ConnectException e )
			{
				if ( i > 100 )
				{
					throw e;
				}
				Thread.sleep( 50 );
			}
		}
	}

	private static void send( OutputStream out, String text ) throws Exception
	{
		out.write( ( text + RequestDispatcher.EOT ).getBytes( "ISO-8859-1" ) );
		out.flush();
	}

	/** The page in the browser: fetches the request data, then sends its answer. */
	private static String answer( String text ) throws Exception
	{
		Socket page = connect( 2001 );
		String data = RequestDispatcher.readInputStream( new DataInputStream( page.getInputStream() ) );
		page.close();
		for ( int i = 0; ; i++ )
		{
			try
			{
				RequestDispatcher.sendRequestAnswer( text, "localhost", 2001 );
				return data;
			}
			catch ( java.net.ConnectException e )
			{
				assertTrue( i < 100 );
				Thread.sleep( 50 );
			}
		}
	}

	@Test
	void aRequestGoesToTheBrowserAndTheAnswerBackToTheClient() throws Exception
	{
		// the browser: a script that writes down the URL it is given
		Path folder = Files.createTempDirectory( "browser" );
		Path browser = folder.resolve( "browser.sh" );
		Files.write( browser, ( "#!/bin/sh\necho \"$1\" > " + folder.resolve( "url" ) + "\n" ).getBytes() );
		browser.toFile().setExecutable( true );
		System.setProperty( BrowserLauncher.BROWSER_PROPERTY, browser.toString() );

		RequestDispatcher dispatcher = new RequestDispatcher( "JANSEN", "welkom01", 2000, 2001 );
		dispatcher.start();
		Socket client = connect( 2000 );
		DataInputStream fromDispatcher = new DataInputStream( client.getInputStream() );
		send( client.getOutputStream(), "http://localhost/app/page?x=1&requestData=<order id=\"7\"/>" );

		// the page in the browser fetches the request data and answers
		assertEquals( "<order id=\"7\"/>", answer( "order 7 approved" ) );
		assertEquals( "order 7 approved", RequestDispatcher.readInputStream( fromDispatcher ) );
		String url = new String( Files.readAllBytes( folder.resolve( "url" ) ) ).trim();
		assertTrue( url.startsWith( "http://localhost/app/page?x=1&user=JANSEN&password=welkom01&host=" ) && url.endsWith( "&port=2001&requestData=" ), url );

		// a request without requestData= is shown on a page of its own, with no request data
		send( client.getOutputStream(), "hello" );
		assertEquals( "", answer( "hello answered" ) );
		assertEquals( "hello answered", RequestDispatcher.readInputStream( fromDispatcher ) );
		Path shown = Paths.get( new String( Files.readAllBytes( folder.resolve( "url" ) ) ).trim() );
		assertTrue( new String( Files.readAllBytes( shown ) ).contains( "Request : hello <INPUT" ) );
		client.close();

		// the next client is served once the first has closed its connection, a browser that can't
		// start is answered with its error, and a stop ends the thread
		System.setProperty( BrowserLauncher.BROWSER_PROPERTY, folder.resolve( "none" ).toString() );
		Socket second = connect( 2000 );
		second.setSoTimeout( 5000 );
		send( second.getOutputStream(), "hello" );
		assertTrue( RequestDispatcher.readInputStream( new DataInputStream( second.getInputStream() ) ).startsWith( "Error=" ) );
		second.close();
		dispatcher.stopRunning();
		dispatcher.join( 5000 );
		assertTrue( !dispatcher.isAlive() );
		Files.delete( shown );
	}
}
