/*
 * Stand-in for the persistence runtime's QueryFactory (nl.quarara.jsql): makes queries for a manager or for a
 * business object class.
 */
package nl.quarara.jsql;

import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.BusinessObjectManager;

public class QueryFactory
{
	public static ExecutableQuery create()
	{
		return new QueryImplementation( null, null, null, null, 0 );
	}

	public static ExecutableQuery create( String filter, String ordering )
	{
		return new QueryImplementation( null, null, filter, ordering, 0 );
	}

	public static ExecutableQuery create( BusinessObjectManager manager )
	{
		return new QueryImplementation( manager, null, null, null, 0 );
	}

	public static ExecutableQuery create( BusinessObjectManager manager, String filter, String ordering, int maxObjects )
	{
		return new QueryImplementation( manager, null, filter, ordering, maxObjects );
	}

	public static ExecutableQuery create( Class businessObject )
	{
		return new QueryImplementation( null, businessObject, null, null, 0 );
	}

	public static ExecutableQuery create( Class businessObject, String filter )
	{
		return new QueryImplementation( null, businessObject, filter, null, 0 );
	}

	public static ExecutableQuery create( Class businessObject, String filter, String ordering )
	{
		return new QueryImplementation( null, businessObject, filter, ordering, 0 );
	}

	public static FreeQuery createFreeQuery( Class businessObject )
	{
		return new FreeQuery( businessObject );
	}

	public static FreeQuery createFreeQuery( BusinessObjectManager manager, String query )
	{
		FreeQuery freeQuery = new FreeQuery( manager );
		freeQuery.setQuery( query );
		return freeQuery;
	}
}
