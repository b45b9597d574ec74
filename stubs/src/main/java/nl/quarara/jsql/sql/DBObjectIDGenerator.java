/*
 * Stand-in for the persistence runtime's DBObjectIDGenerator (nl.quarara.jsql): hands out object ids, counting
 * per business object class in a table of its own (OBJECTID), which it defines as metadata for the DBManager.
 */
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class DBObjectIDGenerator implements PersistenceMetaData
{
	private static final DBObjectIDGenerator inst = new DBObjectIDGenerator();

	public static PersistenceMetaData getInstance()
	{
		return inst;
	}

	public static synchronized long getNewID( String className, ConnectionProvider c ) throws Exception
	{
		String table = c.getPrefix() + inst.getTableName( c );
		DBConnection dbc = c.getConnection();
		try
		{
			Connection connection = dbc.getConnection();
			PreparedStatement select = connection.prepareStatement( "SELECT LASTID FROM " + table + " WHERE CLASSNAME = ?" );
			long id;
			try
			{
				select.setString( 1, className );
				ResultSet rs = select.executeQuery();
				id = rs.next() ? rs.getLong( 1 ) + 1 : 1;
			}
			finally
			{
				select.close();
			}
			PreparedStatement write = connection.prepareStatement( id == 1 ? "INSERT INTO " + table + " (LASTID, CLASSNAME) VALUES (?, ?)"
				: "UPDATE " + table + " SET LASTID = ? WHERE CLASSNAME = ?" );
			try
			{
				write.setLong( 1, id );
				write.setString( 2, className );
				write.executeUpdate();
			}
			finally
			{
				write.close();
			}
			return id;
		}
		finally
		{
			c.returnConnection( dbc );
		}
	}

	public String getBusinessObjectName()
	{
		return "ObjectID";
	}

	public String getTableName( ConnectionProvider c )
	{
		return c.getORMapping().getTableName( "ObjectID", "OBJECTID" );
	}

	public String getTableName( String tablePrefix, ConnectionProvider c )
	{
		return c.getORMapping().getTableName( tablePrefix, tablePrefix.toUpperCase() );
	}

	public String getFieldName( String fieldName, ConnectionProvider c )
	{
		return c.getORMapping().getTableFieldName( fieldName, "ObjectID", fieldName.toUpperCase() );
	}

	public String getFieldName( String fieldName, String tablePrefix, ConnectionProvider c )
	{
		return c.getORMapping().getTableFieldName( fieldName, tablePrefix, fieldName.toUpperCase() );
	}

	public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider c )
	{
		return getFieldName( javaFieldName, c );
	}

	public boolean containsJavaVariable( String javaVariableName )
	{
		return "className".equals( javaVariableName ) || "lastId".equals( javaVariableName );
	}

	public boolean isPersistable( Object o )
	{
		return false;
	}

	public boolean definesTable()
	{
		return true;
	}

	public String getTableDefinition( ConnectionProvider c )
	{
		return "CREATE TABLE " + c.getPrefix() + getTableName( c ) + " (CLASSNAME " + c.getDBMapping().getSQLDefinition( "String", 255, 0 )
			+ " NOT NULL, LASTID " + c.getDBMapping().getSQLDefinition( "long", 18, 0 ) + " NOT NULL)";
	}

	public Map getConstraintDefinitions( ConnectionProvider c )
	{
		Map constraints = new HashMap();
		constraints.put( "JSQL_PK_OBJECTID", " CONSTRAINT " + c.getPrefix() + "JSQL_PK_OBJECTID PRIMARY KEY(CLASSNAME)" );
		return constraints;
	}

	public Map getIndexDefinitions( ConnectionProvider c )
	{
		return new HashMap();
	}

	public String getClassNameConstraint( ConnectionProvider c )
	{
		return null;
	}
}
