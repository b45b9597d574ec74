/*
 * Stand-in for the persistence runtime's ListIteratorImpl (nl.quarara.jsql): a list iterator over the business
 * objects a query returns; pointer is the index of the next element.
 */
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class ListIteratorImpl implements ListIterator
{
	public int pointer;
	private final List list = new ArrayList();
	private int last = -1;

	public boolean hasNext()
	{
		return pointer < list.size();
	}

	public Object next()
	{
		if ( !hasNext() )
		{
			throw new NoSuchElementException();
		}
		last = pointer++;
		return list.get( last );
	}

	public boolean hasPrevious()
	{
		return pointer > 0;
	}

	public Object previous()
	{
		if ( !hasPrevious() )
		{
			throw new NoSuchElementException();
		}
		last = --pointer;
		return list.get( last );
	}

	public int nextIndex()
	{
		return pointer;
	}

	public int previousIndex()
	{
		return pointer - 1;
	}

	public void remove()
	{
		list.remove( last );
		if ( last < pointer )
		{
			pointer--;
		}
		last = -1;
	}

	public void set( Object object )
	{
		list.set( last, object );
	}

	public void add( Object object )
	{
		list.add( pointer++, object );
		last = -1;
	}
}
