/*
 * Drives the application settings page through an administrator session and checks what reaches
 * the settings table. It covers a first save with no stored report folder, then a full save that
 * also creates the report folder on disk. The values are reread after the persistence layer is
 * reset, and the login form must reflect the stored saveUser flag. A report folder placed below a
 * plain file must be refused and left uncreated.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nl.braravel.start.Constants;
import nl.braravel.start.WebApp;
import nl.braravel.start.db.ApplicationSettingManager;
import nl.braravel.start.db.ApplicationSettingManagerFactory;
import nl.quarara.jsql.DBPersistenceManager;

import org.junit.jupiter.api.Test;

class ApplicationSettingAdapterTest
{
	@Test
	void theSettingsAreSavedAndTakeEffect() throws Exception
	{
		// The temporary directory gives the report folder a parent that exists, while the reports
		// subfolder itself only appears through the save.
		File folder = Files.createTempDirectory( "start" ).toFile();
		WebApp browser = WebApp.signOn( "appsysbeh", "beheer01" );
		// no report folder stored yet: the other settings are saved all the same
		Constants.getProperties().remove( Constants.REPORTFOLDER );
		browser.open( "?esp_page=nl.braravel.start.adapters.ApplicationSettingAdapter&esp_action=main" );
		browser.press( "button-ok", "mailport", "2526" );
		// The value is read back through the manager factory, so the check is on what was stored,
		// not on what the page shows.
		assertEquals( "2526", ApplicationSettingManagerFactory.getInstance().findByPrimaryKey( Constants.MAILPORT ).getValue() );
		browser.open( "?esp_page=nl.braravel.start.adapters.ApplicationSettingAdapter&esp_action=main" );
		browser.press( "button-ok", "saveUser", "false", "mailserver", "localhost", "mailport", "2525", "reportFolder", folder + "/reports" );
		assertTrue( new File( folder, "reports" ).isDirectory() );

		// as after a restart: read from the database again
		DBPersistenceManager.reset();
		// The factory is asked again after the reset, so the values below come from a new lookup
		// rather than objects held before it.
		ApplicationSettingManager settings = ApplicationSettingManagerFactory.getInstance();
		assertEquals( "false", settings.findByPrimaryKey( Constants.SAVEUSER ).getValue() );
		assertEquals( "2525", settings.findByPrimaryKey( Constants.MAILPORT ).getValue() );
		assertEquals( folder + "/reports", settings.findByPrimaryKey( Constants.REPORTFOLDER ).getValue() );
		String login = new WebApp().open( "" );
		// With saveUser stored as false, the login form keeps its savePassword field but no longer
		// has a saveUser field.
		assertTrue( login.contains( "name=\"savePassword\"" ) && !login.contains( "name=\"saveUser\"" ), login );

		// createTempFile makes a regular file, so file + "/reports" names a folder below a file,
		// which cannot be created; the page must answer create_folder_failed and nothing may exist
		// there afterwards.
		File file = File.createTempFile( "start", ".txt" );
		browser.open( "?esp_page=nl.braravel.start.adapters.ApplicationSettingAdapter&esp_action=main" );
		String page = browser.press( "button-ok", "saveUser", "true", "reportFolder", file + "/reports" );
		assertTrue( page.contains( "create_folder_failed" ), page );
		assertFalse( new File( file, "reports" ).exists() );
	}
}
