/*
 * Stand-in for the persistence runtime's object-relational name mapping (nl.quarara.jsql): every table and column
 * keeps the name the generated metadata proposes, but for a column named USER, which becomes USER_: where DB2
 * reads such a name as the column, H2 reads it as the current user.
 */
package nl.quarara.jsql.sql;

public class ORMapping
{
	public String getTableName( String businessObjectName, String defaultName )
	{
		return defaultName;
	}

	public String getTableFieldName( String fieldName, String tableName, String defaultName )
	{
		return "USER".equalsIgnoreCase( defaultName ) ? "USER_" : defaultName;
	}
}
