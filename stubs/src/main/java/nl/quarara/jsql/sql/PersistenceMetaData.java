/*
 * Stand-in for the persistence runtime's PersistenceMetaData (nl.quarara.jsql): what the runtime reads of the
 * generated metadata of a business object: names, table definition, constraints and indexes.
 */
package nl.quarara.jsql.sql;

import java.util.Map;

public interface PersistenceMetaData
{
	String getBusinessObjectName();

	String getTableName( ConnectionProvider c );

	String getTableName( String tablePrefix, ConnectionProvider c );

	String getFieldName( String fieldName, ConnectionProvider c );

	String getFieldName( String fieldName, String tablePrefix, ConnectionProvider c );

	String getFieldNameForJavaField( String javaFieldName, ConnectionProvider c );

	boolean containsJavaVariable( String javaVariableName );

	boolean isPersistable( Object o );

	boolean definesTable();

	String getTableDefinition( ConnectionProvider c );

	Map getConstraintDefinitions( ConnectionProvider c );

	Map getIndexDefinitions( ConnectionProvider c );

	String getClassNameConstraint( ConnectionProvider c );
}
