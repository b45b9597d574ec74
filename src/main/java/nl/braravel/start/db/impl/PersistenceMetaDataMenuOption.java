/*
 * Describes how MenuOption business objects map to a database table: three Java fields that
 * together form the primary key, their column names and descriptions, and the DDL for the table
 * and its composite primary-key constraint. Metadata sits in static collections filled once by the
 * static initializer and is served through the single instance from getInstance. Names resolve
 * through the connection's ORMapping and SQL types through its DBMapping. No relations are
 * defined, so relation lookups find nothing.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMenuOption implements ExtendedPersistenceMetaData
	{
	private static Set			javaVariableNames				= new HashSet();
	private static Set			javaPKVariableNames				= new HashSet();
	private static Set			persistables					= new HashSet();
	/**
	 * This set and the relation maps down to associatedTables stay empty, so isBackwardReference
	 * returns false and the relation map lookups yield null.
	 */
	private static Set			backwardReferenceVariableNames	= new HashSet();
	private static HashMap		relationType					= new HashMap();
	private static HashMap		relationMultiplicity			= new HashMap();
	/**
	 * Keyed by business-object name, not Java field name. The INSAPOBJID column defaults to
	 * MenuOption_INSAPOBJID, while the other two keep their own names.
	 */
	private static HashMap		fieldNames						= new HashMap();
	private static HashMap		fieldDescriptions				= new HashMap();
	/**
	 * Maps Java field names to the keys of fieldNames and fieldDescriptions, e.g. "iNSAPOBJID" to
	 * "INSAPOBJID".
	 */
	private static HashMap		javaToBONameMapping				= new HashMap();
	private static HashMap		relationPMDs					= new HashMap();
	private static HashMap		associatedTables				= new HashMap();
	private static HashMap		associatedTableDefinitions		= new HashMap();

	private static PersistenceMetaData inst							= new PersistenceMetaDataMenuOption();

	static
		{
		persistables.add("nl.braravel.start.db.impl.MenuOption_Impl");

		javaVariableNames.add("uSROBJID");
		javaVariableNames.add("iNSAPOBJID");
		javaVariableNames.add("menuOption");
		// Every field is part of the key, so a row is identified by its USROBJID, INSAPOBJID and
		// MenuOption values together; getConstraintDefinitions lists the same three columns.
		javaPKVariableNames.add("uSROBJID");
		javaPKVariableNames.add("iNSAPOBJID");
		javaPKVariableNames.add("menuOption");

		fieldNames.put("USROBJID", "USROBJID");
		fieldNames.put("INSAPOBJID", "MenuOption_INSAPOBJID");
		fieldNames.put("MenuOption", "MenuOption");

		fieldDescriptions.put("USROBJID", "User");
		fieldDescriptions.put("INSAPOBJID", "Installed Application");
		fieldDescriptions.put("MenuOption", "Menu Option");

		javaToBONameMapping.put("uSROBJID", "USROBJID");
		javaToBONameMapping.put("iNSAPOBJID", "INSAPOBJID");
		javaToBONameMapping.put("menuOption", "MenuOption");

		}

	private PersistenceMetaDataMenuOption()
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
		return "MenuOption";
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
		return connProv.getORMapping().getTableName("MenuOption", "MenuOption");
		}

	/**
	 * Keys are business-object names: "INSAPOBJID" gives "Installed Application", while
	 * "iNSAPOBJID" finds no entry and returns null.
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
	 * For example, "INSAPOBJID" passes ("INSAPOBJID", "MenuOption", "MenuOption_INSAPOBJID") to
	 * the ORMapping; a name missing from fieldNames passes null as the default.
	 */
	public String getFieldName(String clientJavaVariableName, ConnectionProvider connProv)
		{
		return connProv.getORMapping().getTableFieldName(clientJavaVariableName, "MenuOption", (String)fieldNames.get(clientJavaVariableName));
		}

	/**
	 * "menuOption" maps to "MenuOption", which getFieldName resolves with the default column
	 * "MenuOption".
	 */
	public String getFieldNameForJavaField(String javaName, ConnectionProvider connProv)
		{
		return getFieldName((String)javaToBONameMapping.get(javaName), connProv);
		}

	public String getTableDescription()
		{
		return "Menu Opties";
		}

	/**
	 * Builds CREATE TABLE with the three key columns, each NOT NULL with a default of 0 or an
	 * empty string. The numbers passed to getSQLDefinition (15, 15 and 50) must stay in step with
	 * getColumnDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider connProv)
		{
		return new String(new StringBuilder("CREATE TABLE " + connProv.getPrefix() + getTableName(connProv) + " ("+getFieldName("USROBJID", connProv)+" " + connProv.getDBMapping().getSQLDefinition("long", 15, 0) + " DEFAULT 0" + " NOT NULL\t,"+getFieldName("INSAPOBJID", connProv)+" " + connProv.getDBMapping().getSQLDefinition("long", 15, 0) + " DEFAULT 0" + " NOT NULL\t,"+getFieldName("MenuOption", connProv)+" " + connProv.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT ''" + " NOT NULL\t" + ")"));
		}

	/**
	 * Rows follow the table definition order and hold five entries each: name, SQL type, default,
	 * nullability and description. Each row array replaces the four-slot one allocated first.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider connProv)
		{
		String[][] fieldDefinitions = new String[3][4];
		fieldDefinitions[0] = new String[] { getFieldName("USROBJID", connProv), connProv.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "User" };
		fieldDefinitions[1] = new String[] { getFieldName("INSAPOBJID", connProv), connProv.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Installed Application" };
		fieldDefinitions[2] = new String[] { getFieldName("MenuOption", connProv), connProv.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "Menu Option" };
		return fieldDefinitions;
		}

	/**
	 * No indexes are defined, so the returned map is always empty; the DBMapping call still runs
	 * on every invocation.
	 */
	public Map getIndexDefinitions(ConnectionProvider connProv)
		{
		Map indexDefinitions = new HashMap();
		connProv.getDBMapping().addConstraintForeignKeyColumns();
		return indexDefinitions;
		}

	/**
	 * The single PRIMARY KEY spans all three columns, joined by " , " in the order USROBJID,
	 * INSAPOBJID, MenuOption. With prefix "X_" the constraint is named X_JSQL_PK_MENUOPTION.
	 */
	public Map getConstraintDefinitions(ConnectionProvider connProv)
		{
		Map constraintDefinitions = new HashMap();
		constraintDefinitions.put("JSQL_PK_MENUOPTION", new StringBuilder(" CONSTRAINT " + connProv.getPrefix() + "JSQL_PK_MENUOPTION PRIMARY KEY(" + getFieldName("USROBJID", connProv) + " , " + getFieldName("INSAPOBJID", connProv) + " , " + getFieldName("MenuOption", connProv) + ")").toString());
		return constraintDefinitions;
		}

	/**
	 * MenuOption has no relations, so both column-pair lookups return null for any argument.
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
	 * Returns the shared static set itself, so a caller's change affects every user of this
	 * metadata.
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
	 * Matches only the exact runtime class name; a subclass of MenuOption_Impl is not accepted.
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
