/*
 * Stand-in for the persistence runtime's BusinessObjectManager (nl.quarara.jsql): the base of the generated
 * managers; a query hands it its rows to turn into the shape asked for.
 */
package nl.quarara.jsql.sql;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public abstract class BusinessObjectManager
{
	public abstract PersistenceMetaData getPersistenceMetaData();

	public abstract ConnectionProvider getConnectionProvider() throws Exception;

	protected abstract Object getBusinessObject( ResultSet rs ) throws Exception;

	protected abstract Collection getCollection( ResultSet rs ) throws Exception;

	protected abstract ListIterator getListIterator( ResultSet rs ) throws Exception;

	protected abstract Document getDocument( ResultSet rs ) throws Exception;

	protected abstract DocumentFragment getDocumentFragment( ResultSet rs ) throws Exception;

	protected abstract ArrayList getDocumentFragmentArrayList( ResultSet rs ) throws Exception;

	/** shape: 0 first object or null, -1 Collection, -2 ListIterator, -3 Document, -4 DocumentFragment, -5 ArrayList */
	public Object read( ResultSet rs, short shape ) throws Exception
	{
		switch ( shape )
		{
			case 0:
				return rs.next() ? getBusinessObject( rs ) : null;
			case -1:
				return getCollection( rs );
			case -2:
				return getListIterator( rs );
			case -3:
				return getDocument( rs );
			case -4:
				return getDocumentFragment( rs );
			default:
				return getDocumentFragmentArrayList( rs );
		}
	}
}
