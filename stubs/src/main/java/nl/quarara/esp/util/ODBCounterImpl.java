/*
 * Stand-in for the web framework's ODBCounterImpl (nl.quarara.esp): counts the business objects of a manager
 * that a filter selects.
 */
package nl.quarara.esp.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.vegas.persistence.Manager;

public class ODBCounterImpl implements ODBCounter, Serializable
{
	private static final long serialVersionUID = 1L;

	private final transient Manager manager;

	public ODBCounterImpl( Manager manager )
	{
		this.manager = manager;
	}

	public long count( String filter, Map parameters ) throws Exception
	{
		BusinessObjectManager bom = (BusinessObjectManager)manager;
		QueryImplementation query = (QueryImplementation)QueryFactory.create( bom, filter, null, 0 );
		query.setParameters( parameters );
		return ( (Collection)query.execute( bom, (short)-1 ) ).size();
	}
}
