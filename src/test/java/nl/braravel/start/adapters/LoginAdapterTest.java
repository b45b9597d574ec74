/*
 * Signs on through the login page in fresh browser sessions. The tests cover a normal sign-on to
 * the main page and a repeat sign-on with a remembered user and password. They also check refusals
 * for a wrong password and an empty user, and an expired password that must be changed first. The
 * @BeforeAll step selects the test database and adds JANSEN as administrator when no row exists.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoginAdapterTest
{
	@BeforeAll
	static void jansenIsAUserOfStart() throws Exception
	{
		TestDatabase.use();
		if ( UserBOAdapter.getUser( "JANSEN" ) == null )
		{
			User user = UserManagerFactory.getInstance().create();
			user.setUserID( "JANSEN" );
			// The administrator flag is set only when the row is created here; an existing row
			// keeps the flag it has.
			user.setIsAdministrator( true );
		}
	}

	@Test
	void aUserSignsOnToTheStartPage() throws Exception
	{
		WebApp browser = new WebApp();
		assertTrue( browser.open( "" ).contains( "name=\"password\"" ) );
		String page = browser.press( "login", "user", "jansen", "password", "welkom01" );
		assertTrue( page.contains( "<title>MainAdapter</title>" ), page );
		assertTrue( page.contains( "authorisations" ) && page.contains( "logoff" ), page );

		// a remembered password signs on again by pressing login
		browser = new WebApp();
		browser.open( "" );
		browser.press( "login", "user", "jansen", "password", "welkom01", "saveUser", "true", "savePassword", "true" );
		browser.press( "logoff" );
		// After logoff, pressing login with no fields typed must still reach the main page, since
		// both values were saved with the sign-on above.
		assertTrue( browser.press( "login" ).contains( "<title>MainAdapter</title>" ), browser.page() );
	}

	@Test
	void refusedSignOnsShowTheirMessage() throws Exception
	{
		WebApp browser = new WebApp();
		browser.open( "" );
		assertTrue( browser.press( "login", "user", "jansen", "password", "wrong" ).contains( "Password is not correct for user JANSEN" ) );
		// An empty user name keeps the login page with the mandatory-fields message, even with a
		// password given.
		String page = browser.press( "login", "user", "", "password", "welkom01" );
		assertTrue( page.contains( "<title>LoginAdapter</title>" ) && page.contains( "msg-mandatory-fields" ), page );
	}

	@Test
	void anExpiredPasswordIsChangedBeforeTheSignOn() throws Exception
	{
		WebApp browser = new WebApp();
		browser.open( "" );
		String page = browser.press( "login", "user", "klaassen", "password", "welkom03" );
		assertTrue( page.contains( "msg-pasword-expired" ) && page.contains( "name=\"new-password\"" ), page );
		// The new password and its repeat differ, so the change is refused.
		assertTrue( browser.press( "login", "password", "welkom03", "new-password", "nieuw123", "repeat-password", "anders12" )
			.contains( "msg-passwords-not-equal" ) );
		// the new password is set; KLAASSEN has a profile but no row in USER
		page = browser.press( "login", "password", "welkom03", "new-password", "nieuw123", "repeat-password", "nieuw123" );
		// The change goes through but the sign-on stops with user-unknown, and neither a new
		// session nor a direct LoginHelper sign-on with the new password gets in.
		assertTrue( page.contains( "user-unknown" ), page );
		assertFalse( new WebApp().open( "" ).contains( "<title>MainAdapter</title>" ) );
		assertTrue( new nl.braravel.start.helpers.LoginHelper( "localhost", "KLAASSEN", "nieuw123" ).login() == null );
	}
}
