package nl.braravel.start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Points the IBM i stand-in at a new temporary folder for its databases and a copy of its profiles (which a
 * password change rewrites), once for all tests of the run, before the first test reaches them.
 */
public final class TestDatabase
{
	static
	{
		try
		{
			Path folder = Files.createTempDirectory( "as400" );
			System.setProperty( "as400.db.dir", folder.toString() );
			Path profiles = folder.resolve( "as400.properties" );
			Files.copy( Paths.get( "stubs/src/main/resources/as400.properties" ), profiles );
			System.setProperty( "as400.file", profiles.toString() );
		}
		catch ( Exception e )
		{
			throw new ExceptionInInitializerError( e );
		}
	}

	public static void use()
	{
	}
}
