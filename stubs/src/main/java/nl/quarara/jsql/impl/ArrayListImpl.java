/*
 * Stand-in for the persistence runtime's ArrayListImpl (nl.quarara.jsql): the list of business objects a query
 * returns.
 */
package nl.quarara.jsql.impl;

import java.util.ArrayList;

public class ArrayListImpl extends ArrayList
{
	private static final long serialVersionUID = 1L;

	/** Called before a list is kept as a relation; the stand-in keeps no relations (DBConfig), so nothing to do. */
	public void fixate()
	{
	}

	public ArrayList getBaseCopy()
	{
		return new ArrayList( this );
	}
}
