/*
 * Stand-in for the persistence runtime's Query (nl.quarara.jsql): a selection of business objects.
 */
package nl.quarara.jsql;

public interface Query
{
	int getMaxObjects();

	void setMaxObjects( int maxObjects );

	void setOrdering( String ordering );
}
