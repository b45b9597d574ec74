/*
 * Checks the start page of a user with two tiles, one opening a web application and one starting a
 * terminal emulator. The web tile must open its url with a logon token. The emulator tile must
 * pass the user's credentials and the entry's program and library. A shell script stands in the
 * emulator's place and appends each argument on its own line to a log file beside it, which the
 * test reads after pressing the tile. The @BeforeAll step creates the two entries and a user
 * linked to every entry whose header starts with START-.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;
import nl.pelbefen.server.SocketServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainAdapterTest
{
	// locPgm of the test's eamonitor.properties is target/eamonitor: the emulator is "target/eamonitor\legaclt.exe"
	private static final Path EMULATOR = Paths.get( "target/eamonitor\\legaclt.exe" );
	/**
	 * The script appends to "$0.log", its own path plus .log, which is this file.
	 */
	private static final Path ARGUMENTS = Paths.get( "target/eamonitor\\legaclt.exe.log" );

	@BeforeAll
	static void deVriesMayUseTwoApplications() throws Exception
	{
		TestDatabase.use();
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "EI" ), "START-1", "Info op IBM i", "localhost/INFOPGM/QGPL", false );
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "PRJ" ), "START-2", "Projecten", "http://localhost:1/prj/", true );
		// A new user row is created on every run, with no check for an existing one.
		User user = UserManagerFactory.getInstance().create();
		user.setUserID( "DEVRIES" );
		for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
		{
			if ( app.getHeader().startsWith( "START-" ) )
			{
				user.addInstalledApps( InstalledAppsManagerFactory.getInstance().findByPrimaryKey( app.getObjId() ) );
			}
		}
	}

	@Test
	void theStartPageShowsTheTilesThatStartTheApplications() throws Exception
	{
		// printf '%s\n' "$@" writes each argument on its own line, so the log can be matched line
		// by line below.
		Files.write( EMULATOR, "#!/bin/sh\nprintf '%s\\n' \"$@\" >> \"$0.log\"\n".getBytes() );
		EMULATOR.toFile().setExecutable( true );
		// The old log is removed, so its appearance marks a start made by this run.
		Files.deleteIfExists( ARGUMENTS );

		WebApp browser = new WebApp();
		browser.open( "" );
		String page = browser.press( "login", "user", "devries", "password", "welkom04" );
		assertTrue( page.contains( "Info op IBM i" ) && page.contains( "Projecten" ), page );
		assertTrue( page.contains( "logoff" ) && !page.contains( "authorisations" ), page );

		// Pressing the Projects tile must return a startApplication call with the entry's url and
		// a logonToken parameter.
		page = browser.press( "Projects" );
		assertTrue( page.contains( "startApplication(" ) && page.contains( "http://localhost:1/prj/?logonToken=" ), page );

		// A SocketServer listens on port 4321 while the emulator tile is pressed and is stopped in
		// finally.
		SocketServer server = new SocketServer( 4321 );
		try
		{
			browser.press( "Easy Info" );
			// This waits up to 100 × 50 ms = 5 s for the log to appear, then 200 ms more so the
			// script can finish writing; if the log never appears, readAllBytes throws.
			for ( int i = 0; i < 100 && !Files.exists( ARGUMENTS ); i++ )
			{
				Thread.sleep( 50 );
			}
			Thread.sleep( 200 );
			String arguments = new String( Files.readAllBytes( ARGUMENTS ) );
			// The arguments carry the system, the user upper-cased, the password as typed, and the
			// program and library from the entry upper-cased.
			assertTrue( arguments.contains( "/G:EmuS=localhost\n/G:UseI=DEVRIES\n/G:Pas=welkom04\n/G:IniP=INFOPGM\n/G:IniL=QGPL" ), arguments );
		}
		finally
		{
			server.stop();
		}
	}
}
