/*
 * Describes how MenuLog business objects map to a database table: which Java fields exist, which
 * one is the primary key, their column names and descriptions, and the SQL that creates the table
 * and its primary-key constraint. All data lives in static collections filled once by the static
 * initializer and is served through the single instance returned by getInstance. Column and table
 * names go through the connection's ORMapping and SQL types through its DBMapping, so the
 * generated DDL depends on the ConnectionProvider passed in. No relations or association tables
 * are defined, so relation lookups find nothing.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMenuLog implements ExtendedPersistenceMetaData
	{
	/**
	 * Java field names of MenuLog_Impl; containsJavaVariable and getJavaVariableNames read this
	 * set.
	 */
	private static Set			javaVariableNames				= new HashSet();
	private static Set			javaPKVariableNames				= new HashSet();
	private static Set			persistables					= new HashSet();
	/**
	 * This set and the relation maps down to associatedTables get no entries in this class, so
	 * isBackwardReference returns false and the relation map lookups yield null for any name.
	 */
	private static Set			backwardReferenceVariableNames	= new HashSet();
	private static HashMap		relationType					= new HashMap();
	private static HashMap		relationMultiplicity			= new HashMap();
	/**
	 * Keyed by business-object name (the values of javaToBONameMapping, e.g. "User"), not by Java
	 * field name; values are the default column names handed to the ORMapping.
	 */
	private static HashMap		fieldNames						= new HashMap();
	private static HashMap		fieldDescriptions				= new HashMap();
	/**
	 * Translates Java field names to the business-object names used as keys in fieldNames and
	 * fieldDescriptions.
	 */
	private static HashMap		javaToBONameMapping				= new HashMap();
	private static HashMap		relationPMDs					= new HashMap();
	private static HashMap		associatedTables				= new HashMap();
	private static HashMap		associatedTableDefinitions		= new HashMap();

	/**
	 * Initialized before the static block below runs, which works because the constructor reads
	 * none of the collections.
	 */
	private static PersistenceMetaData inst							= new PersistenceMetaDataMenuLog();

	static
		{
		persistables.add("nl.braravel.start.db.impl.MenuLog_Impl");

		javaVariableNames.add("objId");
		javaVariableNames.add("uSROBJID");
		javaVariableNames.add("iNSAPOBJID");
		javaVariableNames.add("menuOption");
		javaVariableNames.add("user");
		javaVariableNames.add("dateChanged");
		javaVariableNames.add("bewerking");
		// objId is the single primary-key field; getConstraintDefinitions builds the PRIMARY KEY
		// from its column.
		javaPKVariableNames.add("objId");

		fieldNames.put("objId", "MenuLog_OBJID");
		fieldNames.put("USROBJID", "USROBJID");
		fieldNames.put("INSAPOBJID", "INSAPOBJID");
		fieldNames.put("MenuOption", "MenuOption");
		fieldNames.put("User", "MenuLog_USER");
		fieldNames.put("DateChanged", "DATCHG");
		fieldNames.put("Bewerking", "ADDDEL");

		fieldDescriptions.put("objId", "Object Id");
		fieldDescriptions.put("USROBJID", "User");
		fieldDescriptions.put("INSAPOBJID", "Application");
		fieldDescriptions.put("MenuOption", "Menu Option");
		fieldDescriptions.put("User", "Gebruiker");
		fieldDescriptions.put("DateChanged", "Datum gewijzigd");
		fieldDescriptions.put("Bewerking", "ADD if DELETE");

		javaToBONameMapping.put("objId", "objId");
		javaToBONameMapping.put("uSROBJID", "USROBJID");
		javaToBONameMapping.put("iNSAPOBJID", "INSAPOBJID");
		javaToBONameMapping.put("menuOption", "MenuOption");
		javaToBONameMapping.put("user", "User");
		javaToBONameMapping.put("dateChanged", "DateChanged");
		javaToBONameMapping.put("bewerking", "Bewerking");

		}

	private PersistenceMetaDataMenuLog()
		{
		}

	public static PersistenceMetaData getInstance()
		{
		return inst;
		}

	public PersistenceMetaData getPersistingPMD()
		{
		return inst;
		}

	public String getBusinessObjectName()
		{
		return "MenuLog";
		}

	/**
	 * Upper-cases the given relation name and passes both forms to the ORMapping, which decides
	 * the actual table name.
	 */
	public String getTableName(String clientRelName, ConnectionProvider connProv)
		{
		return connProv.getORMapping().getTableName(clientRelName, clientRelName.toUpperCase());
		}

	public String getTableName(ConnectionProvider connProv)
		{
		return connProv.getORMapping().getTableName("MenuLog", "MenuLog");
		}

	/**
	 * Keys are business-object names despite the parameter name: "User" gives "Gebruiker", while
	 * "user" finds no entry and returns null.
	 */
	public String getFieldDescription(String clientJavaVariableName)
		{
		return (String)fieldDescriptions.get(clientJavaVariableName);
		}

	public String getFieldName(String clientRelName, String table, ConnectionProvider connProv)
		{
		return connProv.getORMapping().getTableFieldName(clientRelName, table, clientRelName.toUpperCase());
		}

	/**
	 * Takes the default column from fieldNames and lets the ORMapping resolve it. For example,
	 * "DateChanged" passes ("DateChanged", "MenuLog", "DATCHG"), and a name missing from
	 * fieldNames passes null as the third argument.
	 */
	public String getFieldName(String clientJavaVariableName, ConnectionProvider connProv)
		{
		return connProv.getORMapping().getTableFieldName(clientJavaVariableName, "MenuLog", (String)fieldNames.get(clientJavaVariableName));
		}

	/**
	 * Two-step lookup: "user" maps to "User" in javaToBONameMapping, and getFieldName then
	 * resolves it with the default column "MenuLog_USER".
	 */
	public String getFieldNameForJavaField(String javaName, ConnectionProvider connProv)
		{
		return getFieldName((String)javaToBONameMapping.get(javaName), connProv);
		}

	public String getTableDescription()
		{
		return "LogBestand menuopties";
		}

	/**
	 * Builds CREATE TABLE <prefix><table> with the seven columns in fixed order, each as column
	 * name, DBMapping SQL type, default and NOT NULL, separated by a tab and comma. DateChanged
	 * gets neither a default nor NOT NULL, so it is the only nullable column. The numbers passed
	 * to getSQLDefinition (18 for objId, 15 for the OBJID columns, 50 and 10 for text) must stay
	 * in step with getColumnDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider connProv)
		{
		return new String(new StringBuilder("CREATE TABLE " + connProv.getPrefix() + getTableName(connProv) + " ("+getFieldName("objId", connProv)+" " + connProv.getDBMapping().getSQLDefinition("long", 18, 0) + " DEFAULT 0" + " NOT NULL\t,"+getFieldName("USROBJID", connProv)+" " + connProv.getDBMapping().getSQLDefinition("long", 15, 0) + " DEFAULT 0" + " NOT NULL\t,"+getFieldName("INSAPOBJID", connProv)+" " + connProv.getDBMapping().getSQLDefinition("long", 15, 0) + " DEFAULT 0" + " NOT NULL\t,"+getFieldName("MenuOption", connProv)+" " + connProv.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT ''" + " NOT NULL\t,"+getFieldName("User", connProv)+" " + connProv.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT ''" + " NOT NULL\t,"+getFieldName("DateChanged", connProv)+" " + connProv.getDBMapping().getSQLDefinition("Timestamp", 0, 0) + "\t,"+getFieldName("Bewerking", connProv)+" " + connProv.getDBMapping().getSQLDefinition("String", 10, 0) + " DEFAULT ''" + " NOT NULL\t" + ")"));
		}

	/**
	 * Returns one row per column in the same order as getTableDefinition, each with five entries:
	 * column name, SQL type, default literal, nullability clause and description. Every row is
	 * replaced by a new five-element array, so the inner size given at allocation does not apply.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider connProv)
		{
		String[][] fieldDefinitions = new String[7][4];
		fieldDefinitions[0] = new String[] { getFieldName("objId", connProv), connProv.getDBMapping().getSQLDefinition("long", 18, 0), "0", " NOT NULL", "Object Id" };
		fieldDefinitions[1] = new String[] { getFieldName("USROBJID", connProv), connProv.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "User" };
		fieldDefinitions[2] = new String[] { getFieldName("INSAPOBJID", connProv), connProv.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Application" };
		fieldDefinitions[3] = new String[] { getFieldName("MenuOption", connProv), connProv.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "Menu Option" };
		fieldDefinitions[4] = new String[] { getFieldName("User", connProv), connProv.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "Gebruiker" };
		// DateChanged row: a null default and an empty nullability clause, matching the nullable
		// column in getTableDefinition.
		String[] newDef5 = { getFieldName("DateChanged", connProv), connProv.getDBMapping().getSQLDefinition("Timestamp", 0, 0), null, "", "Datum gewijzigd" };
		fieldDefinitions[5] = newDef5;
		fieldDefinitions[6] = new String[] { getFieldName("Bewerking", connProv), connProv.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "ADD if DELETE" };
		return fieldDefinitions;
		}

	/**
	 * No indexes are defined, so the returned map is always empty; the DBMapping call is still
	 * made on every invocation.
	 */
	public Map getIndexDefinitions(ConnectionProvider connProv)
		{
		Map indexDefinitions = new HashMap();
		connProv.getDBMapping().addConstraintForeignKeyColumns();
		return indexDefinitions;
		}

	/**
	 * One entry keyed JSQL_PK_MENULOG. The constraint name carries the connection prefix, so with
	 * prefix "X_" the clause reads CONSTRAINT X_JSQL_PK_MENULOG PRIMARY KEY(<objId column>).
	 */
	public Map getConstraintDefinitions(ConnectionProvider connProv)
		{
		Map constraintDefinitions = new HashMap();
		constraintDefinitions.put("JSQL_PK_MENULOG", new StringBuilder(" CONSTRAINT " + connProv.getPrefix() + "JSQL_PK_MENULOG PRIMARY KEY(" + getFieldName("objId", connProv) + ")").toString());
		return constraintDefinitions;
		}

	/**
	 * MenuLog has no relations, so both column-pair lookups return null for any argument.
	 */
	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider connProv)
		{
		return null;
		}

	public String[][] getManyToManyColomnPairs(String otherBOName, ConnectionProvider connProv, String name)
		{
		return null;
		}

	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation)
		{
		return (PersistenceMetaData)relationPMDs.get(javaVariableNameOfRelation);
		}

	public String getRelationType(String javaVariableNameOfRelation)
		{
		return (String)relationType.get(javaVariableNameOfRelation);
		}

	public String getRelationMultiplicity(String javaVariableNameOfRelation)
		{
		return (String)relationMultiplicity.get(javaVariableNameOfRelation);
		}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connProv)
		{
		return getTableName((String)associatedTables.get(javaVariableNameOfRelation), connProv);
		}

	public boolean isBackwardReference(String javaVariableNameOfRelation)
		{
		if (backwardReferenceVariableNames.contains(javaVariableNameOfRelation))
			{
			return true;
			}
		return false;
		}

	/**
	 * Returns the shared static set itself, so a change made by a caller affects every user of
	 * this metadata.
	 */
	public Set getJavaVariableNames()
		{
		return javaVariableNames;
		}

	public Set getJavaPKFieldNames()
		{
		return javaPKVariableNames;
		}

	public boolean containsJavaVariable(String variableName)
		{
		return javaVariableNames.contains(variableName);
		}

	public boolean definesTable()
		{
		return true;
		}

	public Map getAssociativeTableDefinitions(ConnectionProvider connProv)
		{
		return new HashMap();
		}

	/**
	 * Matches only the exact runtime class name; a subclass of MenuLog_Impl is not accepted.
	 */
	public boolean isPersistable(Object businessObj)
		{
		return persistables.contains(businessObj.getClass().getName());
		}

	@Override
	public String getClassNameConstraint(ConnectionProvider connProv)
		{
		// No className for this object
		return null;
		}
	}
