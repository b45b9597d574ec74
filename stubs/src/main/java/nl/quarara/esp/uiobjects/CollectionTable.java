/*
 * Stand-in for the web framework's CollectionTable (nl.quarara.esp): a table of a collection the adapter hands
 * over; the search keeps the objects whose property holds the typed text (any case).
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nl.quarara.jsql.sql.AttributeAccessor;

public class CollectionTable extends CommonTable
{
	private static final long serialVersionUID = 1L;

	private final Collection collection;

	public CollectionTable( Class objectClass, Collection collection, int pageSize )
	{
		this.collection = collection;
	}

	public Collection getCollection()
	{
		return collection;
	}

	protected Collection<?> fetch() throws Exception
	{
		Map<String, String> search = searchValues();
		AttributeAccessor accessor = new AttributeAccessor();
		List<Object> found = new ArrayList<Object>();
		for ( Object object : collection )
		{
			boolean match = true;
			for ( Map.Entry<String, String> term : search.entrySet() )
			{
				Object value = accessor.getObjectAttribute( object, term.getKey() );
				match &= value != null && value.toString().toLowerCase().contains( term.getValue().toLowerCase() );
			}
			if ( match )
			{
				found.add( object );
			}
		}
		return found;
	}
}
