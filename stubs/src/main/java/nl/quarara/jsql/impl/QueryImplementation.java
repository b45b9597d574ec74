/*
 * Stand-in for the persistence runtime's QueryImplementation (nl.quarara.jsql): builds the select statement of a
 * query on the table of its manager (and the tables of a relation), with the filter and ordering translated from
 * Java field names to columns and the named parameters (?name) bound, and hands the rows to the manager in the
 * shape asked for.
 */
package nl.quarara.jsql.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;

public class QueryImplementation implements ExecutableQuery
{
	private BusinessObjectManager manager;
	private Class businessObject;
	private String filter;
	private String ordering;
	private String relationFilter;
	private Set fromTables = new HashSet();
	private int maxObjects;
	private Map parameters = new HashMap();

	public QueryImplementation( BusinessObjectManager manager, Class businessObject, String filter, String ordering, int maxObjects )
	{
		this.manager = manager;
		this.businessObject = businessObject;
		this.filter = filter;
		this.ordering = ordering;
		this.maxObjects = maxObjects;
	}

	/** The manager of a business object interface, from its factory (User: UserManagerFactory.getInstance()). */
	public static BusinessObjectManager managerOf( Class businessObject ) throws Exception
	{
		return (BusinessObjectManager)Class.forName( businessObject.getName() + "ManagerFactory" ).getMethod( "getInstance" ).invoke( null );
	}

	public int getMaxObjects()
	{
		return maxObjects;
	}

	public void setMaxObjects( int maxObjects )
	{
		this.maxObjects = maxObjects;
	}

	public void setFilter( String filter )
	{
		this.filter = filter;
	}

	public void setOrdering( String ordering )
	{
		this.ordering = ordering;
	}

	public void setParameter( String name, Object value )
	{
		parameters.put( name, value );
	}

	public void setParameters( Map parameters )
	{
		this.parameters = parameters == null ? new HashMap() : new HashMap( parameters );
	}

	/** The stand-in keeps no query results: every run reads the database. */
	public void setCacheable( boolean cacheable )
	{
	}

	public void setFromTables( Set tables )
	{
		fromTables = tables;
	}

	public void setRelationFilter( String relationFilter )
	{
		this.relationFilter = relationFilter;
	}

	public Collection getCollection() throws Exception
	{
		return (Collection)execute( managerOf( businessObject ), (short)-1 );
	}

	public Object getFirstObject() throws Exception
	{
		int previous = maxObjects;
		maxObjects = 1;
		try
		{
			return execute( managerOf( businessObject ), (short)0 );
		}
		finally
		{
			maxObjects = previous;
		}
	}

	/** shape: 0 first object, -1 Collection, -2 ListIterator, -3 Document, -4 DocumentFragment, -5 ArrayList of fragments */
	public Object execute( BusinessObjectManager manager, short shape ) throws Exception
	{
		ConnectionProvider provider = manager.getConnectionProvider();
		PersistenceMetaData pmd = manager.getPersistenceMetaData();
		PersistenceMetaData[] pmds = { pmd };
		String table = provider.getPrefix() + pmd.getTableName( provider );
		StringBuilder sql = new StringBuilder( "SELECT " ).append( table ).append( ".* FROM " ).append( table );
		for ( Object from : fromTables )
		{
			sql.append( ", " ).append( provider.getPrefix() ).append( from );
		}
		String where = relationFilter == null ? "" : relationFilter;
		if ( filter != null && filter.trim().length() > 0 )
		{
			where = where.length() == 0 ? filter : where + " AND (" + filter + ")";
		}
		if ( where.length() > 0 )
		{
			sql.append( " WHERE " ).append( where );
		}
		if ( ordering != null && ordering.trim().length() > 0 )
		{
			sql.append( " ORDER BY " ).append( ordering );
		}
		List<String> names = new ArrayList<String>();
		String statement = QueryTranslator.translate( sql.toString(), pmds, provider, names );
		if ( maxObjects > 0 )
		{
			statement += " FETCH FIRST " + maxObjects + " ROWS ONLY";
		}
		DBConnection dbc = provider.getConnection();
		try
		{
			PreparedStatement prep = DBConnection.booleansAsText( dbc.getConnection().prepareStatement( statement ) );
			try
			{
				bind( prep, names, parameters );
				ResultSet rs = prep.executeQuery();
				return manager.read( rs, shape );
			}
			finally
			{
				prep.close();
			}
		}
		finally
		{
			provider.returnConnection( dbc );
		}
	}

	public static void bind( PreparedStatement prep, List<String> names, Map parameters ) throws Exception
	{
		for ( int i = 0; i < names.size(); i++ )
		{
			if ( !parameters.containsKey( names.get( i ) ) )
			{
				throw new IllegalArgumentException( "query parameter not set: " + names.get( i ) );
			}
			prep.setObject( i + 1, parameters.get( names.get( i ) ) );
		}
	}
}
