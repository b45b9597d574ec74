/*
 * Holds the fixed table mapping for application settings, a table with two string columns whose
 * name column is the primary key. The static maps are filled once in the static block and shared
 * by the single instance that getInstance and getPersistingPMD return. Column names are resolved
 * in two steps: the attribute name is looked up in fieldNames, and the result is passed to the
 * connection's ORMapping as the default, so that mapping can still rename a column. The relation,
 * association and backward-reference collections are private and never filled, so every relation
 * lookup answers null, false or empty.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Metadata for the ApplicationSetting business object and its APPSETTING table. The setting name
 * is the primary key; there is no objId and there are no relations.
 */
public class PersistenceMetaDataApplicationSetting implements ExtendedPersistenceMetaData {
    private static Set javaVariableNames = new HashSet();
    private static Set javaPKVariableNames = new HashSet();
    private static Set persistables = new HashSet();
    private static Set backwardReferenceVariableNames = new HashSet();
    private static HashMap relationType = new HashMap();
    private static HashMap relationMultiplicity = new HashMap();
    private static HashMap fieldNames = new HashMap();
    private static HashMap fieldDescriptions = new HashMap();
    private static HashMap javaToBONameMapping = new HashMap();
    private static HashMap relationPMDs = new HashMap();
    private static HashMap associatedTables = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();
    /**
     * Static initializers run in text order, so all the maps above exist before this instance is
     * built, and the block below fills them before any outside caller can reach getInstance.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataApplicationSetting();
    static {
        persistables.add("nl.braravel.start.db.impl.ApplicationSetting_Impl");

        javaVariableNames.add("name");
        javaVariableNames.add("value");
        javaPKVariableNames.add("name");

        // The business-object names are the lower-case names ApplicationSetting_Impl passes to
        // getFieldName. The value column is not called VALUE, a reserved word in DB2 and H2.
        fieldNames.put("name", "NAME");
        fieldNames.put("value", "SETVALUE");

        fieldDescriptions.put("name", "Setting name");
        fieldDescriptions.put("value", "Setting value");

        javaToBONameMapping.put("name", "name");
        javaToBONameMapping.put("value", "value");
    }

    private PersistenceMetaDataApplicationSetting() {}

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "ApplicationSetting";
    }

    @Override
    public String getTableName(String languageCode, ConnectionProvider connectionProvider) {
        // The given string serves as both the mapping key and, upper-cased, as the default table
        // name: "settings" defaults to SETTINGS.
        return connectionProvider.getORMapping().getTableName(languageCode, languageCode.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider) {
        // The ORMapping may map the key "ApplicationSetting" to another name; APPSETTING is used
        // only when it does not.
        return connectionProvider.getORMapping().getTableName("ApplicationSetting", "APPSETTING");
    }

    public String getFieldDescription(String theBOAttName) {
        return (String)fieldDescriptions.get(theBOAttName);
    }

    @Override
    public String getFieldName(String theBOAttName, String languageCode, ConnectionProvider connectionProvider) {
        // Unlike the two-argument overload, this one does not read fieldNames: its default is the
        // upper-cased attribute name, so "value" defaults to VALUE here and not SETVALUE.
        return connectionProvider.getORMapping().getTableFieldName(theBOAttName, languageCode, theBOAttName.toUpperCase());
    }

    @Override
    public String getFieldName(String fieldName, ConnectionProvider connectionProvider) {
        // An attribute missing from fieldNames passes a null default to the ORMapping. For
        // "value", the default is SETVALUE unless the mapping renames it.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, "ApplicationSetting", (String)fieldNames.get(fieldName));
    }

    public String getFieldNameForJavaField(String parameter, ConnectionProvider connectionProvider) {
        // The Java-to-BO mapping is the identity here, so "name" resolves through
        // getFieldName("name") to NAME by default.
        return getFieldName((String)javaToBONameMapping.get(parameter), connectionProvider);
    }

    public String getTableDescription() {
        return "Application settings";
    }

    /**
     * With no prefix and default mappings, the result starts "CREATE TABLE APPSETTING (NAME"
     * followed by the mapping's 50-character string type. Each column ends with DEFAULT '' NOT
     * NULL, and column names pass through getFieldName, so a mapped name appears here too.
     */
    public String getTableDefinition(ConnectionProvider connectionProvider) {
        // Must list the same columns, types, sizes and defaults, in the same order, as
        // getColumnDefinitions.
        return new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" + getFieldName("name", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("value", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 255, 0) + " DEFAULT '' NOT NULL\t)");
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
        // Each row is replaced below by a 5-element array: column name, SQL type, default, null
        // clause, description. The inner length 4 given here is not what the rows end up with.
        String[][] columnDefinitions = new String[2][4];
        columnDefinitions[0] = new String[5];
        columnDefinitions[0][0] = getFieldName("name", connectionProvider);
        columnDefinitions[0][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0);
        columnDefinitions[0][2] = "''";
        columnDefinitions[0][3] = " NOT NULL";
        columnDefinitions[0][4] = "Setting name";
        columnDefinitions[1] = new String[5];
        columnDefinitions[1][0] = getFieldName("value", connectionProvider);
        columnDefinitions[1][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 255, 0);
        columnDefinitions[1][2] = "''";
        columnDefinitions[1][3] = " NOT NULL";
        columnDefinitions[1][4] = "Setting value";
        return columnDefinitions;
    }

    public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
        HashMap indexDefinitions = new HashMap();
        if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
        }
        return indexDefinitions;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
        HashMap constraintDefinitions = new HashMap();
        // The map key is the bare constraint name, while the SQL text puts the connection prefix
        // in front of it. The key column comes from getFieldName("name"), NAME by default.
        constraintDefinitions.put("JSQL_PK_APPLICATIONSETTING", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_APPLICATIONSETTING PRIMARY KEY(" + getFieldName("name", connectionProvider) + ")");
        return constraintDefinitions;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
        // The table has no relation columns, so there are no column pairs for any field.
        return (String[][])null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionProvider, String associated) {
        return (String[][])null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String parameter) {
        // relationPMDs is never filled, so this returns null for every parameter.
        return (PersistenceMetaData)relationPMDs.get(parameter);
    }

    public String getRelationType(String parameter) {
        return (String)relationType.get(parameter);
    }

    public String getRelationMultiplicity(String parameter) {
        return (String)relationMultiplicity.get(parameter);
    }

    public String getAssociationTableName(String parameter, ConnectionProvider connectionProvider) {
        // associatedTables is empty, so the lookup yields null before getTableName is called.
        return getTableName((String)associatedTables.get(parameter), connectionProvider);
    }

    public boolean isBackwardReference(String parameter) {
        return backwardReferenceVariableNames.contains(parameter);
    }

    public Set getJavaVariableNames() {
        // This returns the shared static set itself, so a change made through it is seen by every
        // caller.
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames() {
        return javaPKVariableNames;
    }

    public boolean containsJavaVariable(String parameter) {
        return javaVariableNames.contains(parameter);
    }

    public boolean definesTable() {
        return true;
    }

    @Override
    public boolean isPersistable(Object obj) {
        // Only an object whose exact runtime class is ApplicationSetting_Impl matches; a subclass
        // has a different class name and does not.
        return persistables.contains(obj.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        return new HashMap();
    }

}
