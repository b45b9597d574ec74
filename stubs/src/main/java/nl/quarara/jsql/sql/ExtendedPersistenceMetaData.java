/*
 * Stand-in for the persistence runtime's ExtendedPersistenceMetaData (nl.quarara.jsql): metadata that also
 * defines the link tables of its many-to-many relations.
 */
package nl.quarara.jsql.sql;

import java.util.Map;

public interface ExtendedPersistenceMetaData extends PersistenceMetaData
{
	/** AssociationMetaData by link table name. */
	Map getAssociativeTableDefinitions( ConnectionProvider c );
}
