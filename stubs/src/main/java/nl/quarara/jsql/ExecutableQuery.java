/*
 * Stand-in for the persistence runtime's ExecutableQuery (nl.quarara.jsql): a query with a filter, an ordering
 * and named parameters (?name) on the Java field names of its business object, that runs itself.
 */
package nl.quarara.jsql;

import java.util.Collection;
import java.util.Map;

public interface ExecutableQuery extends Query, nl.quarara.vegas.ExecutableQuery
{
	void setFilter( String filter );

	void setParameter( String name, Object value );

	void setParameters( Map parameters );

	void setCacheable( boolean cacheable );

	Collection getCollection() throws Exception;

	Object getFirstObject() throws Exception;
}
