/*
 * Stand-in for the persistence runtime's ConnectionProvider (nl.quarara.jsql): the connections to an application's
 * database, its schema prefix and its name and type mappings.
 */
package nl.quarara.jsql.sql;

public interface ConnectionProvider
{
	/** The schema followed by a dot, or empty. */
	String getPrefix();

	ORMapping getORMapping();

	DBMapping getDBMapping();

	DBConnection getConnection() throws Exception;

	void returnConnection( DBConnection connection );
}
