/*
 * Covers three FMS pieces. A sign-on shows a tile for an installed FMS application with the
 * release text the program answers; the PCML tool serialises its documents; both licence checkers
 * refuse. The first test builds its user and application link in the test database and signs on
 * through the login form. The second stages a PCML file in a bin folder, runs the tool's main,
 * reads the result back as a Java object, and removes the folder tree.
 */
package nl.quarara.api.fms;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import nl.braravel.start.StartLicenseChecker;
import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;
import nl.quarara.fms.tools.CreateSerializedPcml;
import nl.quarara.util.AS400ConnectionManager;

import org.junit.jupiter.api.Test;

class FmsToolsTest
{
	@Test
	void theFmsTileShowsTheReleaseTheProgramAnswers() throws Exception
	{
		TestDatabase.use();
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "FMS" ), "FMS-1", "Financieel", "localhost/FMSENV/QGPL", false );
		// The user is created only when missing, so the test also runs on a database that already
		// holds it.
		if ( UserBOAdapter.getUser( "VISSER" ) == null )
		{
			UserManagerFactory.getInstance().create().setUserID( "VISSER" );
		}
		User user = UserBOAdapter.getUser( "VISSER" );
		for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
		{
			if ( "FMS-1".equals( app.getHeader() ) )
			{
				// The link needs the InstalledApps entity, found by primary key from the bean's
				// object id.
				user.addInstalledApps( InstalledAppsManagerFactory.getInstance().findByPrimaryKey( app.getObjId() ) );
			}
		}
		WebApp browser = new WebApp();
		browser.open( "" );
		String page = browser.press( "login", "user", "visser", "password", "welkom06" );
		assertTrue( page.contains( "Financieel" ) && page.contains( "2025.01.003" ), page );
	}

	@Test
	void thePcmlDocumentsAreSerialised() throws Exception
	{
		// The path is relative to the working directory, and main gets no arguments, so the test
		// relies on the tool reading this folder.
		File folder = new File( "bin/nl/quarara/api/fms/pcml" );
		folder.mkdirs();
		try
		{
			Files.copy( Paths.get( getClass().getClassLoader().getResource( "nl/quarara/api/fms/pcml/ekypxfr.pcml" ).toURI() ),
				new File( folder, "ekypxfr.pcml" ).toPath() );
			CreateSerializedPcml.main( new String[0] );
			// Reading the .ser file back as an object shows it holds valid Java serialisation.
			ObjectInputStream in = new ObjectInputStream( new FileInputStream( new File( folder, "ekypxfr.pcml.ser" ) ) );
			assertTrue( in.readObject() != null );
			in.close();
		}
		finally
		{
			// Every file is deleted, then each folder up the path to the working directory. delete
			// does nothing on a folder that still has content, so a bin folder with other files
			// stays.
			for ( File file : folder.listFiles() )
			{
				file.delete();
			}
			for ( File dir = folder; dir != null && !dir.getPath().equals( "." ); dir = dir.getParentFile() )
			{
				dir.delete();
			}
		}
	}

	@Test
	void theLicenceCheckersRefuse() throws Exception
	{
		TestDatabase.use();
		FmsLicenseChecker fms = new FmsLicenseChecker( AS400ConnectionManager.instance().getNonNullConnection( "localhost", "APPSYSBEH", "beheer01" ) );
		// The checker uses a pooled connection for the admin profile, and its answer for BAS must
		// be not valid.
		assertFalse( fms.validateLicense( "BAS" ).isValid() );
		// The start checker, built with a null argument, also reports an invalid licence.
		assertFalse( new StartLicenseChecker( null ).validateLicense().isValid() );
	}
}
