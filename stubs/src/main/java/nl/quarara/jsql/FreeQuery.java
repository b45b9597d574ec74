/*
 * Stand-in for the persistence runtime's FreeQuery (nl.quarara.jsql): a select statement written by the
 * application, whose Java field names (also as Class.field for an imported business object) become column
 * names and whose business object names standing alone (FROM SubmittedJob) become their tables; each row fills
 * a bean by its column labels, or, for getFirstObject, becomes a business object of the query's manager.
 */
package nl.quarara.jsql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;

public class FreeQuery
{
	private final List<Class> classes = new ArrayList<Class>();
	private String query;
	private Map parameters = new HashMap();
	private int maxObjects;
	private BusinessObjectManager manager;

	FreeQuery( Class businessObject )
	{
		classes.add( businessObject );
	}

	FreeQuery( BusinessObjectManager manager )
	{
		this.manager = manager;
	}

	public void addImport( Class businessObject )
	{
		classes.add( businessObject );
	}

	public void setQuery( String query )
	{
		this.query = query;
	}

	public void setParameters( Map parameters )
	{
		this.parameters = parameters == null ? new HashMap() : parameters;
	}

	public void setMaxObjects( int maxObjects )
	{
		this.maxObjects = maxObjects;
	}

	/** The first business object of the query's manager that the statement selects, or null. */
	public Object getFirstObject() throws Exception
	{
		BusinessObjectManager manager = manager();
		ConnectionProvider provider = manager.getConnectionProvider();
		List<String> names = new ArrayList<String>();
		String sql = translate( provider, names ) + " FETCH FIRST 1 ROWS ONLY";
		DBConnection dbc = provider.getConnection();
		try
		{
			PreparedStatement prep = DBConnection.booleansAsText( dbc.getConnection().prepareStatement( sql ) );
			try
			{
				QueryImplementation.bind( prep, names, parameters );
				return manager.read( prep.executeQuery(), (short)0 );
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

	public ArrayList getResultCollection( Class beanClass ) throws Exception
	{
		ConnectionProvider provider = manager().getConnectionProvider();
		List<String> names = new ArrayList<String>();
		String sql = translate( provider, names );
		if ( maxObjects > 0 )
		{
			sql += " FETCH FIRST " + maxObjects + " ROWS ONLY";
		}
		ArrayList result = new ArrayList();
		DBConnection dbc = provider.getConnection();
		try
		{
			PreparedStatement prep = DBConnection.booleansAsText( dbc.getConnection().prepareStatement( sql ) );
			try
			{
				QueryImplementation.bind( prep, names, parameters );
				ResultSet rs = prep.executeQuery();
				ResultSetMetaData meta = rs.getMetaData();
				AttributeAccessor accessor = new AttributeAccessor();
				while ( rs.next() )
				{
					Object bean = beanClass.newInstance();
					for ( int i = 1; i <= meta.getColumnCount(); i++ )
					{
						accessor.setAttribute( bean, meta.getColumnLabel( i ), rs.getObject( i ) );
					}
					result.add( bean );
				}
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
		return result;
	}

	private BusinessObjectManager manager() throws Exception
	{
		return manager != null ? manager : QueryImplementation.managerOf( classes.get( 0 ) );
	}

	/** The statement in SQL: the manager's and the imports' names become tables and columns. */
	private String translate( ConnectionProvider provider, List<String> names ) throws Exception
	{
		List<PersistenceMetaData> pmds = new ArrayList<PersistenceMetaData>();
		if ( manager != null )
		{
			pmds.add( manager.getPersistenceMetaData() );
		}
		for ( Class businessObject : classes )
		{
			pmds.add( QueryImplementation.managerOf( businessObject ).getPersistenceMetaData() );
		}
		String sql = query;
		for ( PersistenceMetaData pmd : pmds )
		{
			// ### keeps the table's name as it is
			sql = sql.replaceAll( "(?<![\\w.$])" + Pattern.quote( pmd.getBusinessObjectName() ) + "(?![\\w.$])",
				Matcher.quoteReplacement( "###" + provider.getPrefix() + pmd.getTableName( provider ) ) );
		}
		return QueryTranslator.translate( sql, pmds.toArray( new PersistenceMetaData[pmds.size()] ), provider, names );
	}
}
