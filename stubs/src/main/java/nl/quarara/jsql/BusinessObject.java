/*
 * Stand-in for the persistence runtime's BusinessObject (nl.quarara.jsql): a stored object of the application.
 */
package nl.quarara.jsql;

public interface BusinessObject
{
	Object getPrimaryKey() throws Exception;

	void assureStorage() throws Exception;

	void preSet() throws Exception;

	void delete() throws Exception;
}
