/*
 * Stand-in for the vendor suite (nl.quarara.vegas): the settings of an application in the installed suite
 * (Settings), or null where the suite holds none for it.
 */
package nl.quarara.vegas.suite;

import nl.quarara.suite.beans.DatabaseConnectionSettings;
import nl.quarara.suite.beans.Settings;

public class Suite
{
	public static DatabaseConnectionSettings getApplicationSettings( String application ) throws Exception
	{
		DatabaseConnectionSettings settings = Settings.load().getDatabaseConnectionSettings( application );
		return settings.getUrl() == null ? null : settings;
	}
}
