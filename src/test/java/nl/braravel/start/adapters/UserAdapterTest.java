/*
 * Tests the authorisations page, where an administrator grants installed applications to groups
 * and users and picks their menu options. The @BeforeAll step selects the test database and makes
 * sure JANSEN exists. It also adds two installed applications and sets the base application to FMS
 * in a copy of the global properties. One test creates a group with an application and a member,
 * then checks the member's tiles. The other adds and refuses users, keeps an alternative user id
 * for one application, and checks the menu log rows written when menu options are added and
 * removed.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.braravel.start.Constants;
import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserInstalledAps;
import nl.braravel.start.db.UserInstalledApsManagerFactory;
import nl.braravel.start.db.UserManagerFactory;
import nl.quarara.jsql.QueryFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UserAdapterTest
{
	@BeforeAll
	static void jansenAndTwoApplications() throws Exception
	{
		TestDatabase.use();
		if ( UserBOAdapter.getUser( "JANSEN" ) == null )
		{
			User user = UserManagerFactory.getInstance().create();
			user.setUserID( "JANSEN" );
		}
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "EI" ), "AUTH-1", "Info per groep", "localhost/INFOPGM/QGPL", false );
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "ETR" ), "AUTH-2", "Transacties", "http://localhost:1/etr/", false );
		// A copy is changed and set, so only BASEAPPLICATION differs from the properties in effect
		// before.
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>( Constants.getProperties() );
		settings.put( Constants.BASEAPPLICATION, "FMS" );
		Constants.setProperties( settings );
	}

	/**
	 * Builds the form field name of an installed application as abbreviation|objId for the entry
	 * with this header, for example X|12 for abbreviation X and object id 12; a header not found
	 * fails the test.
	 */
	private static String application( String header ) throws Exception
	{
		for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
		{
			if ( header.equals( app.getHeader() ) )
			{
				return app.getAbbreviation() + "|" + app.getObjId();
			}
		}
		throw new AssertionError( header );
	}

	/**
	 * Signs on as the administrator and opens the authorisations page, handing back that session.
	 */
	private static WebApp authorisations() throws Exception
	{
		WebApp browser = WebApp.signOn( "appsysbeh", "beheer01" );
		browser.open( "?esp_page=nl.braravel.start.adapters.UserAdapter&esp_action=show" );
		return browser;
	}

	@Test
	void aGroupIsGrantedAnApplicationForItsMembers() throws Exception
	{
		WebApp browser = authorisations();
		String page = browser.press( "button-add" );
		assertTrue( page.contains( "<label>Info per groep AUTH-1</label>" ), page );
		// The application's field with value true grants it to the new group.
		page = browser.press( "OK", "userID", "grptest", "userName", "Testgroep", application( "AUTH-1" ), "true" );
		assertTrue( page.contains( "<td>GRPTEST</td><td>Testgroep</td>" ), page );
		// userlist opens the member list of GRPTEST, where add puts JANSEN in the group.
		browser.pressRow( "userlist", "GRPTEST" );
		page = browser.press( "add", "userID", "jansen" );
		assertTrue( page.contains( "<td>JANSEN</td>" ), page );

		WebApp jansen = new WebApp();
		jansen.open( "" );
		// The member's start page must show the tile of the application granted to the group.
		assertTrue( jansen.press( "login", "user", "jansen", "password", "welkom01" ).contains( "Info per groep" ) );
	}

	@Test
	void changedMenuOptionsAreLogged() throws Exception
	{
		WebApp browser = authorisations();
		// the users tab offers the add button: a user is added there, an unknown profile refused
		assertTrue( browser.press( "users" ).contains( ">button-add<" ) );
		browser.press( "button-add" );
		assertTrue( browser.press( "OK", "userID", "nobody" ).contains( "msg-user-does-not-exist-on-as400" ) );
		browser.press( "close" );
		browser.press( "button-add" );
		// an alternative user id typed while adding is kept for its application alone
		String page = browser.press( "OK", "userID", "pieters", application( "AUTH-2" ) + "~2", "PIET01" );
		// The page must be back on the list, not on the add form.
		assertTrue( page.contains( "<td>PIETERS</td>" ) && !page.contains( "title-add-user" ), page );
		User pieters = UserBOAdapter.getUser( "PIETERS" );
		List<String> alternatives = new ArrayList<String>();
		// Reads the new user's rows of installed applications in INSAPOBJID order as object id and
		// user id; exactly one row, for AUTH-2 with PIET01, may exist.
		for ( Object row : UserInstalledApsManagerFactory.getInstance().getCollection( QueryFactory.create( "uSEROBJID = " + pieters.getObjId(), "iNSAPOBJID" ) ) )
		{
			alternatives.add( ( (UserInstalledAps)row ).getINSAPOBJID() + " " + ( (UserInstalledAps)row ).getUserID() );
		}
		// Splitting on the escaped pipe takes the object id part of the application() name.
		assertEquals( "[" + application( "AUTH-2" ).split( "\\|" )[1] + " PIET01]", alternatives.toString() );
		// The user is deleted so a later run can add it again.
		pieters.delete();
		// The groups tab must not offer the add button.
		assertFalse( browser.press( "groups" ).contains( ">button-add<" ) );
		browser.press( "users" );
		browser.pressRow( "edit", "JANSEN" );
		page = browser.press( "Menu_Options", application( "AUTH-2" ), "true" );
		// table() reads the generated id of the option table that Menu_Options opened for AUTH-2
		// on JANSEN.
		String table = table( page );
		// a header (Menu.Download, row 0) takes its options along
		browser.press( "button-ok", "esp_table_" + table, "true", "esp_select_" + table, "0", "esp_select_" + table, "1", "esp_select_" + table, "4" );

		// back on the users tab
		browser.pressRow( "edit", "JANSEN" );
		table = table( browser.press( "Menu_Options" ) );
		// The second save selects rows 0 and 1 only, leaving out row 4.
		browser.press( "button-ok", "esp_table_" + table, "true", "esp_select_" + table, "0", "esp_select_" + table, "1" );

		List<String> log = new ArrayList<String>();
		// JANSEN's menu log rows in objId order, each as action and option.
		for ( Object row : MenuLogManagerFactory.getInstance().getCollection( QueryFactory.create( "uSROBJID = " + UserBOAdapter.getUser( "JANSEN" ).getObjId(),
			"objId" ) ) )
		{
			log.add( ( (MenuLog)row ).getBewerking() + " " + ( (MenuLog)row ).getMenuOption() );
		}
		// The first save adds the header and two options, and the second save, without row 4,
		// deletes MenuItem.Upload.
		assertEquals( "[*ADD Menu.Download, *ADD MenuItem.DownloadDC, *ADD MenuItem.Upload, *DELETE MenuItem.Upload]", log.toString() );
	}

	private static String table( String page )
	{
		// The option table's id is read from the page, for example t3 from name="esp_table_t3";
		// the test fails if none is found.
		Matcher table = Pattern.compile( "name=\"esp_table_(t\\d+)\"" ).matcher( page );
		assertTrue( table.find(), page );
		return table.group( 1 );
	}
}
