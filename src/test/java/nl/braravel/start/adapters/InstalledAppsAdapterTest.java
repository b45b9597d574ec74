/*
 * Tests the page where an administrator keeps the installed applications shown as tiles, and the
 * application order that arranges those tiles. The first test adds, validates, edits and deletes
 * entries in the browser. It then fills the table through InstalledAppsBOAdapter up to 50 rows to
 * reach the add limit, and removes its fill rows in finally. The second test links two entries to
 * a user, sets their applications' order on the application page and checks the tile order on that
 * user's start page before and after. signOn selects the test database before each sign-on.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;

import org.junit.jupiter.api.Test;

class InstalledAppsAdapterTest
{
	private static WebApp signOn( String user, String password ) throws Exception
	{
		TestDatabase.use();
		return WebApp.signOn( user, password );
	}

	@Test
	void installedApplicationsAreAddedEditedAndDeleted() throws Exception
	{
		WebApp browser = signOn( "appsysbeh", "beheer01" );
		browser.open( "?esp_page=nl.braravel.start.adapters.InstalledAppsAdapter&esp_action=show" );
		browser.press( "button-add" );
		browser.press( "OK", "application", "7", "headerCol", "INST-1", "description", "Projecten", "url", "http://localhost:1/prj/" );
		browser.press( "button-add" );
		String page = browser.press( "OK", "application", "2", "headerCol", "INST-2", "description", "Info", "system", "localhost", "program", "infopgm",
			"library", "qgpl" );
		// Application 7 shows as Projects and 2 as Easy Info; the system, program and library are
		// listed upper-cased and joined with slashes.
		assertTrue( page.contains( "<td>INST-1</td><td>Projects</td><td>Projecten</td><td>http://localhost:1/prj/</td>" ), page );
		assertTrue( page.contains( "<td>INST-2</td><td>Easy Info</td><td>Info</td><td>LOCALHOST/INFOPGM/QGPL</td>" ), page );

		browser.press( "button-add" );
		// An entry takes either a url or a system, not both; the next two adds are refused as a
		// duplicate of the application 7 and INST-1 pair and for an empty application.
		assertTrue( browser.press( "OK", "application", "7", "headerCol", "INST-3", "url", "http://x/", "system", "localhost" ).contains( "fill_one_of_both" ) );
		// Each refused form is closed before the next button-add.
		browser.press( "close" );
		browser.press( "button-add" );
		assertTrue( browser.press( "OK", "application", "7", "headerCol", "INST-1", "url", "http://x/" ).contains( "msg-combination-already-exists" ) );
		browser.press( "close" );
		browser.press( "button-add" );
		assertTrue( browser.press( "OK", "application", "", "headerCol", "INST-3", "url", "http://x/" ).contains( "msg-mandatory-fields" ) );
		browser.press( "close" );

		// The edit form shows the stored, upper-cased system values.
		page = browser.pressRow( "edit", "INST-2" );
		assertTrue( page.contains( "name=\"system\" value=\"LOCALHOST\"" ) && page.contains( "name=\"program\" value=\"INFOPGM\"" )
			&& page.contains( "name=\"library\" value=\"QGPL\"" ), page );
		assertTrue( browser.press( "OK", "description", "Info op IBM i" ).contains( "<td>INST-2</td><td>Easy Info</td><td>Info op IBM i</td>" ) );
		browser.press( "button-add" );
		// An ftp url is accepted as well and kept as typed through an edit.
		browser.press( "OK", "application", "7", "headerCol", "INST-4", "url", "ftp://x/a/b/c" );
		browser.pressRow( "edit", "INST-4" );
		assertTrue( browser.press( "OK", "description", "Bestanden" ).contains( "<td>INST-4</td><td>Projects</td><td>Bestanden</td><td>ftp://x/a/b/c</td>" ) );
		browser.press( "button-add" );
		browser.press( "OK", "application", "7", "headerCol", "INST-3", "url", "http://x/" );
		browser.pressRow( "edit", "INST-3" );
		// Changing an entry's header to one already used with the same application is refused just
		// as a duplicate add is.
		assertTrue( browser.press( "OK", "headerCol", "INST-1" ).contains( "msg-combination-already-exists" ) );
		browser.press( "close" );
		// After a delete, the returned page must no longer mention the header.
		assertFalse( browser.pressRow( "delete", "INST-3" ).contains( "INST-3" ) );
		assertFalse( browser.pressRow( "delete", "INST-1" ).contains( "INST-1" ) );

		// The loop starts at the current count, so it tops the table up to 50 whatever it held;
		// with 50 or more already present it adds nothing.
		for ( int i = InstalledAppsBOAdapter.getInstalledApps().size(); i < 50; i++ )
		{
			InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "EXTERN" ), "FILL-" + i, "", "http://localhost:1/", false );
		}
		try
		{
			// With 50 entries present, the add button must answer with max_exceeded: 50.
			assertTrue( browser.press( "button-add" ).contains( "max_exceeded: 50" ), browser.page() );
		}
		finally
		{
			// Only FILL- rows are deleted; the entries made by the earlier steps stay.
			for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
			{
				if ( app.getHeader().startsWith( "FILL-" ) )
				{
					InstalledAppsBOAdapter.deleteInstalledApp( app.getObjId() );
				}
			}
		}
	}

	@Test
	void theApplicationOrderOrdersTheTiles() throws Exception
	{
		TestDatabase.use();
		// The two entries belong to different applications, EI and FAK, whose order decides which
		// tile comes first.
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "EI" ), "ORD-1", "Eerste", "http://localhost:1/ei/", false );
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "FAK" ), "ORD-2", "Andere", "http://localhost:1/fak/", false );
		if ( UserBOAdapter.getUser( "JANSEN" ) == null )
		{
			UserManagerFactory.getInstance().create().setUserID( "JANSEN" );
		}
		User jansen = UserBOAdapter.getUser( "JANSEN" );
		for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
		{
			if ( app.getHeader().startsWith( "ORD-" ) )
			{
				// Each entry with an ORD- header is looked up by its object id and linked to the
				// user.
				jansen.addInstalledApps( InstalledAppsManagerFactory.getInstance().findByPrimaryKey( app.getObjId() ) );
			}
		}
		String tiles = signOn( "jansen", "welkom01" ).page();
		// Before the change, the Andere tile of FAK comes before the Eerste tile of EI.
		assertTrue( tiles.indexOf( "Andere" ) < tiles.indexOf( "Eerste" ), tiles );

		WebApp browser = signOn( "appsysbeh", "beheer01" );
		String page = browser.open( "?esp_page=nl.braravel.start.adapters.ApplicationAdapter&esp_action=show" );
		// Easy Info gets order 1 and eFakturatie 2; the input names are read from the page because
		// only the page knows them.
		browser.press( "Button.Exit", orderField( page, "Easy Info" ), "1", orderField( page, "eFakturatie" ), "2" );

		tiles = signOn( "jansen", "welkom01" ).page();
		assertTrue( tiles.indexOf( "Eerste" ) < tiles.indexOf( "Andere" ), tiles );
	}

	/** The name of the order input in the row of an application. */
	private static String orderField( String page, String application )
	{
		// If the application's name is not on the page, indexOf gives -1 and the substring below
		// throws instead of returning a name.
		int cell = page.indexOf( "<td>" + application + "</td>" );
		// Searching backwards from the cell ties the input to this row: for <td><input
		// type="number" name="ord3" value="2"></td><td>Easy Info</td> the stretch is that input
		// tag and the regex yields ord3.
		Matcher input = Pattern.compile( "name=\"([^\"]+)\"" ).matcher( page.substring( page.lastIndexOf( "<td><input type=\"number\"", cell ), cell ) );
		assertTrue( input.find(), page );
		return input.group( 1 );
	}
}
