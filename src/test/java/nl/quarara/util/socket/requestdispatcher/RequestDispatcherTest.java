package nl.quarara.util.socket.requestdispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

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
		Socket page = connect( 2001 );
		assertEquals( "<order id=\"7\"/>", RequestDispatcher.readInputStream( new DataInputStream( page.getInputStream() ) ) );
		page.close();
		for ( int i = 0; ; i++ )
		{
			try
			{
				RequestDispatcher.sendRequestAnswer( "order 7 approved", "localhost", 2001 );
				break;
			}
			catch ( java.net.ConnectException e )
			{
				assertTrue( i < 100 );
				Thread.sleep( 50 );
			}
		}
		assertEquals( "order 7 approved", RequestDispatcher.readInputStream( fromDispatcher ) );
		String url = new String( Files.readAllBytes( folder.resolve( "url" ) ) ).trim();
		assertTrue( url.startsWith( "http://localhost/app/page?x=1&user=JANSEN&password=welkom01&host=" ) && url.endsWith( "&port=2001&requestData=" ), url );

		// a request without requestData= is answered with the error it meets
		send( client.getOutputStream(), "hello" );
		assertTrue( RequestDispatcher.readInputStream( fromDispatcher ).startsWith( "Error=" ) );
		client.close();

		// the next client is served once the first has closed its connection, and a stop ends the thread
		Socket second = connect( 2000 );
		second.setSoTimeout( 5000 );
		send( second.getOutputStream(), "hello" );
		assertTrue( RequestDispatcher.readInputStream( new DataInputStream( second.getInputStream() ) ).startsWith( "Error=" ) );
		second.close();
		dispatcher.stopRunning();
		dispatcher.join( 5000 );
		assertTrue( !dispatcher.isAlive() );
	}
}
