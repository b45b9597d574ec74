/*
 * Stand-in for the vendor's relation description (nl.quarara.vegas): a relation of a business object to a
 * collection of others. The stand-in keeps the name, the one thing the project reads.
 */
package nl.quarara.vegas.meta.impl;

import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.persistence.Manager;

public class CollectionRelationMetaImpl implements AttributeMeta
{
	private final String name;

	public CollectionRelationMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription, Manager manager,
		boolean flag )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
