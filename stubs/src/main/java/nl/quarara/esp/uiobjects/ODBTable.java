/*
 * Stand-in for the web framework's ODBTable (nl.quarara.esp): a table whose rows an ODBQuery reads from the
 * database: its own filter (setFilter) and, for each search field filled in, "field LIKE ?" on the Java field name
 * with the typed text as a parameter.
 */
package nl.quarara.esp.uiobjects;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.util.ODBCounter;

public class ODBTable extends CommonTable
{
	private static final long serialVersionUID = 1L;

	private final ODBQuery query;
	private final int pageSize;
	private String filter;
	private Map parameters;

	public ODBTable( Class objectClass, ODBQuery query, String[] keyNames, int pageSize )
	{
		this.query = query;
		this.pageSize = pageSize;
	}

	/** The count of all rows, for a paging table; the plain table shows every row. */
	public void setCounter( ODBCounter counter )
	{
	}

	public void setFilter( String filter, Map parameters )
	{
		this.filter = filter;
		this.parameters = parameters;
	}

	protected Collection<?> fetch() throws Exception
	{
		StringBuilder where = new StringBuilder( filter == null ? "" : filter );
		Map<String, Object> values = new HashMap<String, Object>();
		if ( parameters != null )
		{
			values.putAll( parameters );
		}
		for ( Map.Entry<String, String> term : searchValues().entrySet() )
		{
			where.append( where.length() > 0 ? " AND " : "" ).append( "UPPER(" ).append( term.getKey() ).append( ") LIKE ?_search_" ).append( term.getKey() );
			values.put( "_search_" + term.getKey(), "%" + term.getValue().toUpperCase() + "%" );
		}
		return query.fetchData( where.length() == 0 ? null : where.toString(), orderColumn, values, 0 );
	}
}
