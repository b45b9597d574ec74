/*
 * Stand-in for the persistence runtime's DBMapping (nl.quarara.jsql): the SQL and JDBC types of the Java types of
 * the generated classes, for the stand-in database (H2 in DB2 mode). A boolean is stored as its text, "true" or
 * "false", as the generated defaults ('false') and the filters of the code ("group = 'false'") have it.
 */
package nl.quarara.jsql.sql;

import java.sql.Types;

public class DBMapping
{
	public int getJDBCTypeFor( String javaType )
	{
		if ( "String".equals( javaType ) )
		{
			return Types.VARCHAR;
		}
		if ( "long".equals( javaType ) || "Long".equals( javaType ) )
		{
			return Types.BIGINT;
		}
		if ( "int".equals( javaType ) )
		{
			return Types.INTEGER;
		}
		if ( "boolean".equals( javaType ) )
		{
			return Types.CHAR;
		}
		if ( "Timestamp".equals( javaType ) )
		{
			return Types.TIMESTAMP;
		}
		if ( "byte[]".equals( javaType ) )
		{
			return Types.VARBINARY;
		}
		throw new IllegalArgumentException( "no JDBC type for " + javaType );
	}

	public String getSQLDefinition( String javaType, int length, int decimals )
	{
		switch ( getJDBCTypeFor( javaType ) )
		{
			case Types.VARCHAR:
				return "VARCHAR(" + length + ")";
			case Types.BIGINT:
				return "BIGINT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.CHAR:
				return "VARCHAR(5)";
			case Types.VARBINARY:
				return "VARBINARY";
			default:
				return "TIMESTAMP";
		}
	}

	/** Foreign key columns get an index of their own. */
	public boolean addConstraintForeignKeyColumns()
	{
		return true;
	}

	public String getConstraintForeignKeyColumns()
	{
		return "CREATE INDEX";
	}

	public boolean cascadeDeletionSupport()
	{
		return true;
	}
}
