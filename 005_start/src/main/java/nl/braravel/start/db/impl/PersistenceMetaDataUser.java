/*
 * Describes how the "User" business object is persisted: its Java fields, its database columns,
 * and a many-to-many relation "installedApps" stored in the association table USRINSTAPP. A static
 * initializer fills shared lookup sets and maps once, and one instance serves every caller. Every
 * table and column name is resolved through the connection provider's OR mapping, with a default
 * name passed alongside the logical name. DDL strings are built from those resolved names, the
 * provider's prefix and the DB mapping's SQL type definitions. The association-table definitions
 * are built on first request and cached per connection provider.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.AssociationMetaData;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

////////////////////////////////////////////////////////////////////////////////
//
public class PersistenceMetaDataUser implements ExtendedPersistenceMetaData
{
    /**
     * Holds the Java field names that may be persisted, including the relation field
     * installedApps, which has no column in the User table itself.
     */
    private static Set javaVariableNames;
    private static Set javaPKVariableNames;
    private static Set persistables;
    private static Set backwardReferenceVariableNames;
    /**
     * Relation maps are keyed by the Java field name of the relation; only installedApps has
     * entries.
     */
    private static HashMap relationType;
    private static HashMap relationMultiplicity;
    /**
     * Keyed by business-object name ("UserID"), not by Java name ("userID"), except objId, which
     * is the same in both.
     */
    private static HashMap fieldNames;
    private static HashMap fieldDescriptions;
    private static HashMap javaToBONameMapping;
    private static HashMap relationPMDs;
    private static HashMap associatedTables;
    /**
     * Cache of association-table definitions keyed by the ConnectionProvider object, so lookups
     * rely on that object's equals and hashCode.
     */
    private static HashMap associatedTableDefinitions;

    private static PersistenceMetaData inst;

    static
    {
        javaVariableNames           = new HashSet();
        javaPKVariableNames         = new HashSet();
        persistables                = new HashSet();
        backwardReferenceVariableNames = new HashSet();
        relationType                = new HashMap();
        relationMultiplicity        = new HashMap();
        fieldNames                  = new HashMap();
        fieldDescriptions           = new HashMap();
        javaToBONameMapping         = new HashMap();
        relationPMDs                = new HashMap();
        associatedTables            = new HashMap();
        associatedTableDefinitions  = new HashMap();

        // Creating the instance before the maps are filled does no harm, because instance methods
        // read the static maps only when they are called.
        inst                        = new PersistenceMetaDataUser();

        // persistable list initialization
        persistables.add("nl.braravel.start.db.impl.User_Impl");

        // list of all java fieldnames which may be persisted
        javaVariableNames.add("objId");
        javaVariableNames.add("userID");
        javaVariableNames.add("userName");
        javaVariableNames.add("group");
        javaVariableNames.add("groupId");
        javaVariableNames.add("shortcuts");
        javaPKVariableNames.add("objId");
        javaVariableNames.add("installedApps");

        // mapping javaFieldname to default-DBFieldname
        fieldNames.put("objId", "USER_OBJID");
        fieldNames.put("UserID", "USERID");
        fieldNames.put("UserName", "USERNAME");
        fieldNames.put("Group", "GROUP");
        fieldNames.put("GroupId", "GROUPID");
        fieldNames.put("Shortcuts", "SHORTCUTS");

        // mapping javaFieldname to (BO) FieldDescription
        fieldDescriptions.put("objId", "Object Id");
        fieldDescriptions.put("UserID", "UserID");
        fieldDescriptions.put("UserName", "UserName");
        fieldDescriptions.put("Group", "Group");
        fieldDescriptions.put("GroupId", "GroupId");
        fieldDescriptions.put("Shortcuts", "Shortcuts");

        // Java to BO mapping
        javaToBONameMapping.put("objId", "objId");
        javaToBONameMapping.put("userID", "UserID");
        javaToBONameMapping.put("userName", "UserName");
        javaToBONameMapping.put("group", "Group");
        javaToBONameMapping.put("groupId", "GroupId");
        javaToBONameMapping.put("shortcuts", "Shortcuts");

        // relations
        relationType.put("installedApps", "Refering");
        relationMultiplicity.put("installedApps", "Many to many");

        // relation table
        associatedTables.put("installedApps", "USRINSTAPP");
        // Calling getInstance here runs the static initializer of the InstalledApps metadata class
        // while this one is still initializing.
        relationPMDs.put("installedApps", PersistenceMetaDataInstalledApps.getInstance());
    }


    ////////////////////////////////////////////////////////////////////////////

    private PersistenceMetaDataUser()
    {
    }


    public static PersistenceMetaData getInstance()
    {
        return inst;
    }

    /**
     * Returns this same singleton, so User metadata persists through itself.
     */
    public PersistenceMetaData getPersistingPMD()
    {
        return inst;
    }

    ////////////////////////////////////////////////////////////////////////////

    public String getBusinessObjectName()
    {
    	// This name is the logical key handed to the OR mapping by the single-argument
    	// getTableName and by getFieldName(name, provider).
    	return "User";
    }

    public String getTableName(String objectName, ConnectionProvider connectionprovider)
    {
    	// Passes the uppercased object name as the default, so "USRINSTAPP" goes in as both the
    	// logical name and the default.
    	return connectionprovider.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    public String getTableName(ConnectionProvider connectionprovider)
    {
    	String objectName = getBusinessObjectName();
    	return connectionprovider.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    public String getFieldDescription(String name)
    {
        return (String)fieldDescriptions.get(name);
    }

    public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionprovider)
    {
    	// Used for association-table columns, where objectName is the table name and the default
    	// is the uppercased field name, for example ("USEROBJID", "USRINSTAPP", "USEROBJID").
    	return connectionprovider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
    }

    public String getFieldName(String name, ConnectionProvider connectionprovider)
    {
        // Expects a business-object name; "UserName" supplies the default "USERNAME". A name
        // missing from fieldNames supplies a null default.
        return connectionprovider.getORMapping().getTableFieldName(name, getBusinessObjectName(), (String)fieldNames.get(name));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionprovider)
    {
        // Converts the Java name to the business-object name first: "userName" becomes "UserName",
        // whose default column is "USERNAME".
        return getFieldName((String)javaToBONameMapping.get(javaFieldName), connectionprovider);
    }

    public String getTableDescription()
    {
        return getBusinessObjectName();
    }

    public String getTableDefinition(ConnectionProvider connectionprovider)
    {
        // Produces "CREATE TABLE <prefix><table> (" followed by six columns, each written as name,
        // SQL type, DEFAULT and NOT NULL, separated by a tab and a comma. The last column has no
        // comma before ")".
        StringBuilder stringbuffer = new StringBuilder();
        stringbuffer.append("CREATE TABLE ").append(connectionprovider.getPrefix());
        stringbuffer.append(getTableName(connectionprovider));
		stringbuffer.append(" (");
        // The type, length and scale triples ("long", 18, 0) are turned into database-specific SQL
        // by the provider's DB mapping.
        stringbuffer.append(getFieldName("objId", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
        stringbuffer.append(getFieldName("UserID", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("String", 50, 0)).append(" DEFAULT ''").append(" NOT NULL\t,");
        stringbuffer.append(getFieldName("UserName", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("String", 255, 0)).append(" DEFAULT ''").append(" NOT NULL\t,");
        // Boolean columns take a quoted default ('false' here, 'true' for Shortcuts) rather than a
        // bare literal.
        stringbuffer.append(getFieldName("Group", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL\t,");
        stringbuffer.append(getFieldName("GroupId", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
        stringbuffer.append(getFieldName("Shortcuts", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'true'").append(" NOT NULL\t");
        stringbuffer.append(")");
        return new String(stringbuffer);
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionprovider)
    {
        // Each row is replaced by a five-element array: column name, SQL type, default literal,
        // NOT NULL clause and description. The defaults match those in getTableDefinition.
        String columnDefinitions[][] = new String[6][4];
        columnDefinitions[0] = (new String[] {
            getFieldName("objId", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0), "0", " NOT NULL", "Object Id"
        });
        columnDefinitions[1] = (new String[] {
            getFieldName("UserID", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "UserID"
        });
        columnDefinitions[2] = (new String[] {
            getFieldName("UserName", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("String", 255, 0), "''", " NOT NULL", "UserName"
        });
        columnDefinitions[3] = (new String[] {
            getFieldName("Group", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("boolean", 0, 0), "'false'", " NOT NULL", "Group"
        });
        columnDefinitions[4] = (new String[] {
            getFieldName("GroupId", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0), "0", " NOT NULL", "GroupId"
        });
        columnDefinitions[5] = (new String[] {
            getFieldName("Shortcuts", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("boolean", 0, 0), "'true'", " NOT NULL", "Shortcuts"
        });
        return columnDefinitions;
    }

    public Map getIndexDefinitions(ConnectionProvider connectionprovider)
    {
        // No entries are added on either branch of the check below, so the returned map is empty
        // for every provider.
        HashMap map = new HashMap();
        if (connectionprovider.getDBMapping().addConstraintForeignKeyColumns())
        {
        }
        return map;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionprovider)
    {
        HashMap map = new HashMap();
        // The key is the unprefixed constraint name. The value is a clause with a leading space, "
        // CONSTRAINT <prefix>JSQL_PK_USER PRIMARY KEY(<objId column>)".
        map.put("JSQL_PK_USER", new StringBuilder().append(" CONSTRAINT ").append(connectionprovider.getPrefix()).append("JSQL_PK_USER").append(" PRIMARY KEY(").append(getFieldName("objId", connectionprovider)).append(")").toString());
        return map;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionprovider)
    {
    	// Returns null for every field name.
    	return null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionprovider, String dependency)
    {
        // Stays null, and is returned as null, unless the field is installedApps and the
        // dependency is "TAT" or "FAT".
        String pairs[][] = (String[][])null;
        if(javaFieldName.equals("installedApps") && "TAT".equals(dependency))
            {
        		// With "TAT", the User table's objId column is paired with USRINSTAPP.USEROBJID.
        		// Each side is qualified as prefix + table + "." + column.
        		return new String[][] {
        				{new StringBuilder().append(connectionprovider.getPrefix()).append(getTableName(connectionprovider)).append(".").append(getFieldName("objId", connectionprovider)).toString(),new StringBuilder().append(connectionprovider.getPrefix()).append(getTableName("USRINSTAPP", connectionprovider)).append(".").append(getFieldName("USEROBJID", "USRINSTAPP", connectionprovider)).toString()}
        				};
            }
            else if(javaFieldName.equals("installedApps") && "FAT".equals(dependency))
            {
        		// With "FAT", USRINSTAPP.INSAPOBJID is paired with the objId column of the
        		// InstalledApps table, whose names come from that class's metadata instance.
        		return new String[][] {
        				{new StringBuilder().append(connectionprovider.getPrefix()).append(getTableName("USRINSTAPP", connectionprovider)).append(".").append(getFieldName("INSAPOBJID", "USRINSTAPP", connectionprovider)).toString(),new StringBuilder().append(connectionprovider.getPrefix()).append(PersistenceMetaDataInstalledApps.getInstance().getTableName(connectionprovider)).append(".").append(PersistenceMetaDataInstalledApps.getInstance().getFieldName("objId", connectionprovider)).toString()}
        				};
            }
        return pairs;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
    {
        // Returns null for any field other than installedApps.
        return (PersistenceMetaData)relationPMDs.get(javaFieldName);
    }

    public String getRelationType(String javaVariableNameOfRelation)
    {
        return (String)relationType.get(javaVariableNameOfRelation);
    }

    public String getRelationMultiplicity(String javaVariableNameOfRelation)
    {
        return (String)relationMultiplicity.get(javaVariableNameOfRelation);
    }

    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionprovider)
    {
        // The stored name "USRINSTAPP" is resolved through the OR mapping like an object name. The
        // prefix is not added here.
        return getTableName((String)associatedTables.get(javaVariableNameOfRelation), connectionprovider);
    }

    public boolean isBackwardReference(String javaVariableNameOfRelation)
    {
        // Returns false for every name, because this class never adds to the set.
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    public Set getJavaVariableNames()
    {
        // Returns the shared static set itself, so any change a caller makes is seen by every
        // later caller.
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames()
    {
        return javaPKVariableNames;
    }

    public boolean containsJavaVariable(String javaFieldName)
    {
        return javaVariableNames.contains(javaFieldName);
    }

    public boolean definesTable()
    {
        return true;
    }

    public boolean isPersistable(Object obj)
    {
        // Matches only the exact runtime class name User_Impl, so instances of subclasses return
        // false.
        return persistables.contains(obj.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionprovider)
    {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionprovider)
    {
        // A second call with the same provider returns the cached map without rebuilding it.
        Map tableDefinitions = (Map)associatedTableDefinitions.get(connectionprovider);
        if(tableDefinitions != null)
            return tableDefinitions;
        tableDefinitions = new HashMap();
        // The association table has two long(18) columns, USEROBJID and INSAPOBJID, both NOT NULL.
        // Unlike the User table, the CREATE statement gives them no DEFAULT.
        String createInstruction = new String(new StringBuilder().append("CREATE TABLE ").append(connectionprovider.getPrefix()).append(getTableName("USRINSTAPP", connectionprovider)).append(" (").append(getFieldName("USEROBJID", "USRINSTAPP", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0)).append(" NOT NULL\t,").append(getFieldName("INSAPOBJID", "USRINSTAPP", connectionprovider)).append(" ").append(connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0)).append(" NOT NULL)").toString());
        // Rows follow the same five-element layout as getColumnDefinitions; both columns record a
        // default of "0".
        String columnDefinitions[][] = new String[2][4];
        columnDefinitions[0] = (new String[] {
            getFieldName("USEROBJID", "USRINSTAPP", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0), "0", " NOT NULL", "Object Id"
        });
        columnDefinitions[1] = (new String[] {
            getFieldName("INSAPOBJID", "USRINSTAPP", connectionprovider), connectionprovider.getDBMapping().getSQLDefinition("long", 18, 0), "0", " NOT NULL", "Object Id"
        });
        Map constraints = new HashMap();
        // The primary key spans both columns, so each user and installed-app pair can be stored
        // only once.
        constraints.put("JSQL_PK_USRINSTAPP", new StringBuilder().append(" CONSTRAINT ").append(connectionprovider.getPrefix()).append("JSQL_PK_USRINSTAPP").append(" PRIMARY KEY(").append(getFieldName("USEROBJID", "USRINSTAPP", connectionprovider)).append(" , ").append(getFieldName("INSAPOBJID", "USRINSTAPP", connectionprovider)).append(") ").toString());
        // References the User table's objId column. ON DELETE CASCADE is appended only when the DB
        // mapping reports cascadeDeletionSupport.
        constraints.put("JSQL_FK_USRINSTAPP_FBO_USER", new StringBuilder().append(" CONSTRAINT ").append(connectionprovider.getPrefix()).append("JSQL_FK_USRINSTAPP_FBO_USER").append(" FOREIGN KEY(").append(getFieldName("USEROBJID", "USRINSTAPP", connectionprovider)).append(") ").append("REFERENCES ").append(connectionprovider.getPrefix()).append(getInstance().getTableName(connectionprovider)).append(" (").append(getInstance().getFieldName("objId", connectionprovider)).append(" ) ").append(connectionprovider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : "").toString());
        // References the InstalledApps table's objId column. ON DELETE RESTRICT is appended
        // unconditionally.
        constraints.put("JSQL_FK_US_TB_INSTLL_982722678", new StringBuilder().append(" CONSTRAINT ").append(connectionprovider.getPrefix()).append("JSQL_FK_US_TB_INSTLL_982722678").append(" FOREIGN KEY(").append(getFieldName("INSAPOBJID", "USRINSTAPP", connectionprovider)).append(") ").append("REFERENCES ").append(connectionprovider.getPrefix()).append(PersistenceMetaDataInstalledApps.getInstance().getTableName(connectionprovider)).append(" (").append(PersistenceMetaDataInstalledApps.getInstance().getFieldName("objId", connectionprovider)).append(" ) ").append(" ON DELETE RESTRICT ").toString());
        Map indexes = new HashMap();
        if (connectionprovider.getDBMapping().addConstraintForeignKeyColumns())
        {
            // The statement starts with the DB mapping's getConstraintForeignKeyColumns text and
            // lists INSAPOBJID before USEROBJID, the reverse of the primary-key order.
            indexes.put("JSQL_INDX_AT_USRINSTAPP", new StringBuilder().append(connectionprovider.getDBMapping().getConstraintForeignKeyColumns()).append(" ").append(connectionprovider.getPrefix()).append("JSQL_INDX_AT_USRINSTAPP").append(" ON ").append(connectionprovider.getPrefix()).append(getTableName("USRINSTAPP", connectionprovider)).append(" (").append(getFieldName("INSAPOBJID", "USRINSTAPP", connectionprovider)).append(" , ").append(getFieldName("USEROBJID", "USRINSTAPP", connectionprovider)).append(")").toString());
        }
        // Stored under the unprefixed key "USRINSTAPP"; the AssociationMetaData receives the
        // resolved table name without the provider prefix.
        tableDefinitions.put("USRINSTAPP", new AssociationMetaData(getTableName("USRINSTAPP", connectionprovider), columnDefinitions, createInstruction, constraints, indexes));
        // Caching happens only after the whole map is built, so a failure while building leaves
        // nothing cached for that provider.
        associatedTableDefinitions.put(connectionprovider, tableDefinitions);
        return tableDefinitions;
    }

}
