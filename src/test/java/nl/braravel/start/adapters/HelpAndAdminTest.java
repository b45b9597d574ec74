/*
 * Exercises the help and administration pages for a signed-on user, with one step in an
 * administrator session. The tests cover the job log of a new sign-on and mailing a problem report
 * through a small in-process SMTP responder. They also check the about page, stored user settings,
 * editing and downloading the log properties file, and the active-user, log-file and update menus.
 * The @BeforeAll step selects the test database and makes sure the user row exists. mailServer
 * replaces the global Constants properties with a copy carrying the responder's host and port, and
 * nothing here sets them back.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import nl.braravel.start.Constants;
import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.UserManagerFactory;
import nl.braravel.start.helpers.LoginHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HelpAndAdminTest
{
	@BeforeAll
	static void deVriesIsAUser() throws Exception
	{
		// Creating the row only when the lookup returns null keeps the setup repeatable against a
		// database that already holds it.
		TestDatabase.use();
		if ( UserBOAdapter.getUser( "DEVRIES" ) == null )
		{
			UserManagerFactory.getInstance().create().setUserID( "DEVRIES" );
		}
	}

	private static WebApp signOn() throws Exception
	{
		return WebApp.signOn( "devries", "welkom04" );
	}

	@Test
	void theJobLogShowsTheSignOnCommands() throws Exception
	{
		// an earlier job of the user went back to the pool: a new sign-on starts a new job with its own log
		LoginHelper earlier = new LoginHelper( "localhost", "DEVRIES", "welkom04" );
		earlier.login();
		earlier.logout();
		String page = signOn().open( "?esp_page=nl.braravel.start.adapters.JobLogAdapter&esp_action=main" );
		assertTrue( page.contains( "CHGJOB INQMSGRPY(*DFT)" ) && page.contains( "ADDLIBLE START" ) && !page.contains( "RCLRSC" ), page );
	}

	/** A mail server on a port of its own that takes one mail; its text is in received when the thread ends. */
	private static Thread mailServer( final ServerSocket smtp, final StringBuilder received ) throws Exception
	{
		// The thread answers only as far as a simple SMTP client needs: a 220 greeting, 354 after
		// DATA, 221 after QUIT and 250 for any other command.
		Thread receiver = new Thread()
		{
			public void run()
			{
				// accept blocks until one client connects; try-with-resources closes that
				// connection when the loop ends.
				try ( Socket client = smtp.accept() )
				{
					BufferedReader in = new BufferedReader( new InputStreamReader( client.getInputStream(), "UTF-8" ) );
					OutputStream out = client.getOutputStream();
					out.write( "220 localhost\r\n".getBytes() );
					boolean data = false;
					// readLine returns null once the client closes its side, which ends the loop
					// and so the thread.
					for ( String line = in.readLine(); line != null; line = in.readLine() )
					{
						// Inside DATA every line, the closing "." included, goes into received;
						// only the "." line ends DATA and gets 250, other lines get no reply
						// because the empty array writes nothing.
						if ( data )
						{
							data = !line.equals( "." );
							received.append( line ).append( '\n' );
							out.write( data ? new byte[0] : "250 ok\r\n".getBytes() );
						}
						else
						{
							data = line.startsWith( "DATA" );
							out.write( ( data ? "354 go on\r\n" : line.startsWith( "QUIT" ) ? "221 bye\r\n" : "250 ok\r\n" ).getBytes() );
						}
					}
				}
				catch ( Exception e )
				{
					// Errors are appended to received rather than thrown, so they appear in the
					// assertion message that prints received.
					received.append( e );
				}
			}
		};
		receiver.start();
		// A copy of the current properties is changed and set, so the application mails to
		// localhost on the port the ServerSocket was given.
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>( Constants.getProperties() );
		settings.put( Constants.MAILSERVER, "localhost" );
		settings.put( Constants.MAILPORT, String.valueOf( smtp.getLocalPort() ) );
		Constants.setProperties( settings );
		return receiver;
	}

	@Test
	void aProblemIsMailedWithTheJobLog() throws Exception
	{
		// Port 0 lets the system pick a free port, which mailServer reads back with getLocalPort.
		ServerSocket smtp = new ServerSocket( 0 );
		StringBuilder received = new StringBuilder();
		Thread receiver = mailServer( smtp, received );

		WebApp browser = signOn();
		browser.open( "?esp_page=nl.braravel.start.adapters.ProblemAdapter&esp_action=main" );
		assertTrue( browser.press( "send", "mail-from", "devries@example.org", "mail-to", "beheer@example.org", "description", "De FMS-tegel toont geen versie." )
			.contains( "msg-mail-sent" ), browser.page() );
		// join waits at most 5000 ms for the conversation to end so received is complete; after
		// that limit the test reads it anyway.
		receiver.join( 5000 );
		smtp.close();
		// The mail must carry the typed description and the job log, recognised by its ADDLIBLE
		// START line.
		assertTrue( received.toString().contains( "De FMS-tegel toont geen versie." ) && received.toString().contains( "ADDLIBLE START" ), received.toString() );

		// the server is gone now
		assertTrue( browser.press( "send", "description", "Nog eens." ).contains( "msg-mail-not-sent" ) );

		// after the mail port changed, the page opened again in the same session mails to the new port
		ServerSocket other = new ServerSocket( 0 );
		StringBuilder receivedThere = new StringBuilder();
		// A second responder on a new free port replaces the properties again; reopening the page
		// in the same session must pick up this port, not the one of the closed server.
		receiver = mailServer( other, receivedThere );
		browser.open( "?esp_page=nl.braravel.start.adapters.ProblemAdapter&esp_action=main" );
		assertTrue( browser.press( "send", "mail-from", "devries@example.org", "mail-to", "beheer@example.org", "description", "Andere poort." )
			.contains( "msg-mail-sent" ), browser.page() );
		receiver.join( 5000 );
		other.close();
		assertTrue( receivedThere.toString().contains( "Andere poort." ), receivedThere.toString() );
	}

	@Test
	void aboutShowsTheDatabase() throws Exception
	{
		String page = signOn().open( "?esp_page=nl.braravel.start.adapters.AboutAdapter&esp_action=about" );
		assertTrue( page.contains( "com.ibm.as400.access.AS400JDBCDriver JDBC compliant, 2.2" ) && page.contains( "jdbc:as400:localhost" ), page );
	}

	@Test
	void userSettingsAreStored() throws Exception
	{
		WebApp browser = signOn();
		browser.open( "?esp_page=nl.braravel.start.adapters.UserSettingsAdapter&esp_action=show" );
		// The setting is added through the new-setting fields; a second, separate sign-on must
		// then show it as a setting:theme input, so it outlives the session.
		browser.press( "button-save", "new-setting-name", "theme", "new-setting-value", "donker" );
		assertTrue( signOn().open( "?esp_page=nl.braravel.start.adapters.UserSettingsAdapter&esp_action=show" ).contains(
			"name=\"setting:theme\" value=\"donker\"" ) );
	}

	@Test
	void theLogPropertiesAreEditedAndDownloaded() throws Exception
	{
		// The file is found on the test class path and restored from shipped in finally, so the
		// edit does not carry over to later runs.
		Path file = Paths.get( getClass().getClassLoader().getResource( "jeeLog.properties" ).toURI() );
		byte[] shipped = Files.readAllBytes( file );
		try
		{
			WebApp browser = signOn();
			browser.open( "?esp_page=nl.braravel.start.adapters.PropertyAdapter&esp_action=show" );
			// Editing the debug row must open a form with that name filled in; OK with true must
			// then change the table, the file on disk and the download, which starts with the
			// changed line.
			String page = browser.pressRow( "Button.Edit", "debug" );
			assertTrue( page.contains( "name=\"Label.Name\" value=\"debug\"" ), page );
			assertTrue( browser.press( "Button.OK", "Label.Value", "true" ).contains( "<td>debug</td><td>true</td>" ) );
			assertTrue( new String( Files.readAllBytes( file ) ).contains( "debug=true" ) );
			assertTrue( browser.press( "Button.Download" ).startsWith( "debug=true" ) );
		}
		finally
		{
			Files.write( file, shipped );
		}
	}

	@Test
	void theAdminMenuShowsTheActiveUsersAndTheUpdate() throws Exception
	{
		WebApp browser = signOn();
		// The active users list must include DEVRIES, who is signed on by this test.
		assertTrue( browser.open( "?esp_page=nl.quarara.esp.session.ActiveUserAdapter&esp_action=show" ).contains( "<td>DEVRIES</td>" ) );
		assertTrue( browser.open( "?esp_page=nl.quarara.esp.adapter.LogFileAdapter&esp_action=showWithClose" ).contains( "Title.LogFiles" ) );
		assertTrue( browser.pressRow( "download", "start.log" ).contains( "INFO " ) );
		// The update menu item is pressed in an administrator session, and the page only has to
		// show some message.
		WebApp admin = WebApp.signOn( "appsysbeh", "beheer01" );
		assertTrue( admin.press( "MenuItem.ApplicationUpdate" ).contains( "class=\"message" ) );
	}
}
