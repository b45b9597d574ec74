/*
 * Exercises the persistence layer against a test database. It checks the seeded content, then runs
 * write-and-read-back round trips for installed applications, users and their application links,
 * named application settings, menu options, menu log records and submitted jobs. Each round trip
 * writes through an adapter or manager, calls reread to empty the object cache, and reads again,
 * so the assertions see stored rows rather than cached objects. All tests of the class share one
 * database, and most of them remove the rows they add.
 */
package nl.braravel.start.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import nl.braravel.start.Constants;
import nl.braravel.start.MenuOptionValue;
import nl.braravel.start.TestDatabase;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.LogBO;
import nl.braravel.start.boadapters.MenuOptionBO;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PersistenceTest
{
	@BeforeAll
	static void database()
	{
		// Runs once before any test, so every test works on the same database.
		TestDatabase.use();
	}

	/** Drops the cached objects, so that what follows reads the rows again. */
	private static void reread()
	{
		DBPersistenceManager.reset();
	}

	/**
	 * Walks all installed applications and returns the first whose header matches. It returns null
	 * when none does, which the deletion check relies on.
	 */
	private static InstAppsBean installedApp( String header ) throws Exception
	{
		for ( InstAppsBean bean : InstalledAppsBOAdapter.getInstalledApps() )
		{
			if ( header.equals( bean.getHeader() ) )
			{
				return bean;
			}
		}
		return null;
	}

	@Test
	void aNewDatabaseHoldsTheApplicationsAndTheAdministrator() throws Exception
	{
		// The count is exact, so any change to the seeded applications breaks this assertion.
		assertEquals( 19, ApplicationBOAdapter.getApplications().size() );
		assertEquals( "eTransaction", ApplicationBOAdapter.getApplication( "ETR" ).getName() );
		assertEquals( "Applicatiebeheerder", UserBOAdapter.getUser( "APPSYSBEH" ).getUserName() );
	}

	@Test
	void installedAppsAreAddedChangedAndDeleted() throws Exception
	{
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "FMS" ), "PERS-1", "Financieel", "http://fms.example/", true );
		InstAppsBean bean = installedApp( "PERS-1" );
		assertEquals( "FMS", bean.getAbbreviation() );
		assertEquals( "Financieel", bean.getDescription() );

		// The flag passed here is read back from getPassToken as the string "false", so it is
		// stored as text.
		InstalledAppsBOAdapter.update( bean, "PERS-1", "Financieel 2", "localhost/FMSENV/QGPL", false );
		// Without emptying the cache, getInstalledApp could answer from memory and the assertions
		// would not show that the update reached the table.
		reread();
		InstalledApps app = InstalledAppsBOAdapter.getInstalledApp( bean.getObjId() );
		assertEquals( "Financieel 2", app.getDescription() );
		assertEquals( "localhost/FMSENV/QGPL", app.getURL() );
		assertEquals( "false", app.getPassToken() );

		InstalledAppsBOAdapter.deleteInstalledApp( bean.getObjId() );
		reread();
		assertNull( installedApp( "PERS-1" ) );
	}

	@Test
	void usersKeepTheirInstalledApps() throws Exception
	{
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "EI" ), "PERS-2", "Info", "http://ei.example/", false );
		InstalledApps app = InstalledAppsBOAdapter.getInstalledApp( installedApp( "PERS-2" ).getObjId() );
		// Only setters follow the create call. The reread below shows that each of them is stored
		// without a separate save step.
		User user = UserManagerFactory.getInstance().create();
		user.setUserID( "PTEST" );
		user.setEmail( "jan@example.org" );
		user.addInstalledApps( app );

		reread();
		user = UserBOAdapter.getUser( "PTEST" );
		assertEquals( "jan@example.org", user.getEmail() );
		assertEquals( 1, UserBOAdapter.getInstalledApps( user ).size() );
		user.setEmail( "jansen@example.org" );
		// A field change and a link removal are both made before one reread, and both must be
		// visible after it.
		user.removeInstalledApps( UserBOAdapter.getInstalledApps( user ).get( 0 ) );

		reread();
		user = UserBOAdapter.getUser( "PTEST" );
		assertEquals( "jansen@example.org", user.getEmail() );
		assertTrue( UserBOAdapter.getInstalledApps( user ).isEmpty() );
		user.delete();
		reread();
		// For an unknown user id, getUser answers null rather than throwing.
		assertNull( UserBOAdapter.getUser( "PTEST" ) );
	}

	@Test
	void applicationSettingsAreStoredByName() throws Exception
	{
		Hashtable<String, String> settings = new Hashtable<String, String>();
		settings.put( Constants.REFRESH_INTERVAL, "30" );
		settings.put( Constants.BASEAPPLICATION, "FMS" );
		Constants.setProperties( settings );
		settings.put( Constants.REFRESH_INTERVAL, "60" );
		// Setting the same name a second time must change the existing value: the read-back by
		// primary key gives 60.
		Constants.setProperties( settings );

		reread();
		ApplicationSettingManager manager = ApplicationSettingManagerFactory.getInstance();
		assertEquals( "60", manager.findByPrimaryKey( Constants.REFRESH_INTERVAL ).getValue() );
		assertEquals( "FMS", manager.findByPrimaryKey( Constants.BASEAPPLICATION ).getValue() );
		// SAVEUSER is not in the table passed to setProperties, yet its row holds "true".
		assertEquals( "true", manager.findByPrimaryKey( Constants.SAVEUSER ).getValue() );
		manager.removeByPrimaryKey( Constants.BASEAPPLICATION );
		reread();
		// getFirstObject answers null when no row matches. findByPrimaryKey, by contrast, throws
		// FinderException, as the later tests show.
		assertNull( manager.getFirstObject( QueryFactory.create( "name = 'baseApplication'", null ) ) );
	}

	@Test
	void menuOptionsAreAddedCopiedAndRevoked() throws Exception
	{
		MenuOptionBO.addOptions( 501, 7, Arrays.asList( new MenuOptionValue( "Download", "MenuItem.DownloadDC", true ),
			new MenuOptionValue( "Upload", "MenuItem.Upload", true ) ) );
		// copyAll takes only the two user ids, and the copied options appear under the same
		// installed-app id 7.
		MenuOptionBO.copyAll( 501, 502 );
		reread();
		// Both lists are sorted first because the order getOptions returns is not part of what is
		// checked.
		assertEquals( Arrays.asList( "MenuItem.DownloadDC", "MenuItem.Upload" ), sorted( MenuOptionBO.getOptions( 501, 7 ) ) );
		assertEquals( Arrays.asList( "MenuItem.DownloadDC", "MenuItem.Upload" ), sorted( MenuOptionBO.getOptions( 502, 7 ) ) );

		MenuOptionBO.revokeAll( 501, 7 );
		// This is checked without a reread, so the cache must already reflect the revoke.
		assertTrue( MenuOptionBO.getOptions( 501, 7 ).isEmpty() );
		MenuOptionBO.revokeAll( 502, 7 );
	}

	@Test
	void keysWhoseDigitsRunTogetherAreKeptApart() throws Exception
	{
		MenuOptionBO.addOptions( 1, 23, Arrays.asList( new MenuOptionValue( "Upload", "MenuItem.Upload", true ) ) );
		MenuOptionBO.addOptions( 12, 3, Arrays.asList( new MenuOptionValue( "Upload", "MenuItem.Upload", true ) ) );
		// If the key parts were simply joined as digits, user 1 with app 23 and user 12 with app 3
		// would both read 123. Copying user 1 to 503 must therefore bring over only the option
		// under app 23.
		MenuOptionBO.copyAll( 1, 503 );
		assertEquals( Arrays.asList( "MenuItem.Upload" ), MenuOptionBO.getOptions( 503, 23 ) );
		MenuOptionBO.revokeAll( 1, 23 );
		MenuOptionBO.revokeAll( 12, 3 );
		MenuOptionBO.revokeAll( 503, 23 );
		// This is revoked as well, so that an option copied under app 3 by mixed-up keys does not
		// remain.
		MenuOptionBO.revokeAll( 503, 3 );

		UserInstalledApsManager manager = UserInstalledApsManagerFactory.getInstance();
		UserInstalledApsPK key = new UserInstalledApsPK();
		key.setUSEROBJID( 1 );
		key.setINSAPOBJID( 23 );
		// findOrCreate makes the row for 1 and 23. Looking up 12 and 3, whose digits run together
		// the same way, must still find nothing.
		manager.findOrCreate( key ).setUserID( "ALT01" );
		UserInstalledApsPK other = new UserInstalledApsPK();
		other.setUSEROBJID( 12 );
		other.setINSAPOBJID( 3 );
		assertThrows( FinderException.class, () -> manager.findByPrimaryKey( other ) );
		manager.removeByPrimaryKey( key );
	}

	/**
	 * Sorts a copy, so the list from getOptions is left unchanged and the comparison ignores its
	 * order.
	 */
	private static ArrayList<String> sorted( java.util.List<String> list )
	{
		ArrayList<String> copy = new ArrayList<String>( list );
		Collections.sort( copy );
		return copy;
	}

	@Test
	void menuLogRecordsAreWrittenAndRemoved() throws Exception
	{
		// The arguments are the user's object id, the user id and the installed-app object id, in
		// the same order ReportsTest passes them.
		new LogBO( 601, "PTEST", 8 ).addLogRecord( "MenuItem.Upload", "*ADD" );
		reread();
		MenuLogManager manager = MenuLogManagerFactory.getInstance();
		MenuLog log = manager.getFirstObject( QueryFactory.create( "uSROBJID = 601", null ) );
		assertEquals( "PTEST", log.getUser() );
		assertEquals( "*ADD", log.getBewerking() );
		manager.removeByPrimaryKey( log.getObjId() );
		reread();
		assertNull( manager.getFirstObject( QueryFactory.create( "uSROBJID = 601", null ) ) );
	}

	@Test
	void submittedJobsAreStoredChangedAndRemoved() throws Exception
	{
		SubmittedJobManager manager = SubmittedJobManagerFactory.getInstance();
		// The job number given to create is the primary key that the find and remove calls below
		// use.
		SubmittedJob job = manager.create( 4711 );
		job.setType( 100 );
		job.setUserId( "PTEST" );
		job.setParameters( "ordering=userID" );
		job.setRunTime( Timestamp.valueOf( "2027-01-02 03:04:05" ) );

		reread();
		job = manager.findByPrimaryKey( 4711 );
		assertEquals( 100, job.getType() );
		assertEquals( "ordering=userID", job.getParameters() );
		job.setBlocked( true );
		reread();
		// Setting blocked is stored at once, as the reread and find here show.
		assertTrue( manager.findByPrimaryKey( 4711 ).getBlocked() );
		manager.removeByPrimaryKey( 4711 );
		reread();
		// After removal, findByPrimaryKey throws FinderException instead of returning null.
		assertThrows( FinderException.class, () -> manager.findByPrimaryKey( 4711 ) );
	}
}
