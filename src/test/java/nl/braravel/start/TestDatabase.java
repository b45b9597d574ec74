package nl.braravel.start;

import java.nio.file.Files;

/**
 * Points the IBM i stand-in's database folder at a new temporary folder, once for all tests of the run, before
 * the first test reaches the database.
 */
public final class TestDatabase
{
	static
	{
		try
		{
			System.setProperty( "as400.db.dir", Files.createTempDirectory( "as400-db" ).toString() );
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
