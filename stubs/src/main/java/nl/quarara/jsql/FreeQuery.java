/*
 * Stand-in for the persistence runtime's FreeQuery (nl.quarara.jsql): a select statement written by the
 * application, whose Java field names (also as Class.field for an imported business object) become column
 * names; each row fills a bean by its column labels.
 */
package nl.quarara.jsql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	FreeQuery( Class businessObject )
	{
		classes.add( businessObject );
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

	public ArrayList getResultCollection( Class beanClass ) throws Exception
	{
		PersistenceMetaData[] pmds = new PersistenceMetaData[classes.size()];
		for ( int i = 0; i < pmds.length; i++ )
		{
			pmds[i] = QueryImplementation.managerOf( classes.get( i ) ).getPersistenceMetaData();
		}
		BusinessObjectManager manager = QueryImplementation.managerOf( classes.get( 0 ) );
		ConnectionProvider provider = manager.getConnectionProvider();
		List<String> names = new ArrayList<String>();
		String sql = QueryTranslator.translate( query, pmds, provider, names );
		if ( maxObjects > 0 )
		{
			sql += " FETCH FIRST " + maxObjects + " ROWS ONLY";
		}
		ArrayList result = new ArrayList();
		DBConnection dbc = provider.getConnection();
		try
		{
			PreparedStatement prep = dbc.getConnection().prepareStatement( sql );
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
}
