/*
 * Checks the first-run database configuration page. The test writes unconfigured connection values
 * into jsql_config.properties so the start page shows the configuration form. Incomplete or
 * rejected credentials must leave the file unchanged, while accepted ones are written back and
 * make a normal sign-on possible. The shipped file is kept in memory and restored in the finally
 * block, so it is back in place even when an assertion fails.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import nl.braravel.start.WebApp;

import org.junit.jupiter.api.Test;

class DBConfigAdapterTest
{
	@Test
	void theFirstRunSettingsAreCheckedAndSaved() throws Exception
	{
		Path settings = Paths.get( getClass().getClassLoader().getResource( "jsql_config.properties" ).toURI() );
		byte[] shipped = Files.readAllBytes( settings );
		try
		{
			// The content names the AS400 JDBC driver and the application's DB manager but no real
			// system, library or user, which the next assertion expects to bring up the
			// configuration form instead of the login.
			Files.write( settings, ( "db_url=jdbc:as400:<SYSTEEM>;naming=system;package library=<BIBLIOTHEEK>;date format=iso\n"
				+ "db_schema=<BIBLIOTHEEK>\ndb_user=<GEBRUIKER>\ndb_password=<WACHTWOORD>\n"
				+ "db_driver=com.ibm.as400.access.AS400JDBCDriver\ndb_manager=nl.braravel.start.db.ApplicationDBManager\n" ).getBytes() );
			WebApp browser = new WebApp();
			assertTrue( browser.open( "" ).contains( "Title.DBConfig" ), browser.page() );

			String placeholders = new String( Files.readAllBytes( settings ) );
			assertTrue( browser.press( "Button.OK", "Label.System", "localhost", "Label.User", "appsysbeh", "Label.Password", "beheer01",
				"Label.Library", "" ).contains( "msg-mandatory-fields" ) );
			assertTrue( browser.press( "Button.OK", "Label.System", "localhost", "Label.User", "appsysbeh", "Label.Password", "wrong",
				"Label.Library", "start" ).contains( "Password is not correct for user APPSYSBEH" ) );
			// Neither refusal may write anything: the file text must still equal what was read
			// before the two attempts.
			assertEquals( placeholders, new String( Files.readAllBytes( settings ) ) );

			assertTrue( browser.press( "Button.OK", "Label.System", "localhost", "Label.User", "appsysbeh", "Label.Password", "beheer01",
				"Label.Library", "start" ).contains( "config_is_saved" ) );
			String saved = new String( Files.readAllBytes( settings ) );
			// The saved text is in Properties escape form, hence the backslashes before ':' and
			// '='; the user and library typed in lower case come back upper-cased, as APPSYSBEH
			// and START.
			assertTrue( saved.contains( "db_url=jdbc\\:as400\\:localhost;naming\\=system;package library\\=START" ) && saved.contains( "db_user=APPSYSBEH" )
				&& saved.contains( "db_schema=START" ), saved );

			WebApp user = new WebApp();
			user.open( "" );
			// A fresh session must now get past the login to the main page, which shows the saved
			// configuration is in use.
			assertTrue( user.press( "login", "user", "appsysbeh", "password", "beheer01" ).contains( "<title>MainAdapter</title>" ), user.page() );
		}
		finally
		{
			Files.write( settings, shipped );
		}
	}
}
