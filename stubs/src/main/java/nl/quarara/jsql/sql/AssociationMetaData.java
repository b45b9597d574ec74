/*
 * Stand-in for the persistence runtime's AssociationMetaData (nl.quarara.jsql): the definition of a link table.
 */
package nl.quarara.jsql.sql;

import java.util.Map;

public class AssociationMetaData
{
	final String tableName;
	final String createInstruction;
	final Map constraints;
	final Map indexes;

	public AssociationMetaData( String tableName, String[][] columnDefinitions, String createInstruction, Map constraints, Map indexes )
	{
		this.tableName = tableName;
		this.createInstruction = createInstruction;
		this.constraints = constraints;
		this.indexes = indexes;
	}
}
