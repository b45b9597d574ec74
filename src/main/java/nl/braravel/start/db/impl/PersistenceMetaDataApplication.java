/*
 * Describes how Application objects map onto one database table, as a singleton
 * ExtendedPersistenceMetaData. A static block fills lookup tables that turn Java field names into
 * business-object attribute names, and those into default column names. It also records the
 * one-to-many installedApplications relation to the InstalledApps metadata. The table, column and
 * constraint methods resolve every name through the ConnectionProvider's OR mapping and every SQL
 * type through its DB mapping, so the generated DDL depends on the provider passed in.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataApplication implements ExtendedPersistenceMetaData {
    /**
     * Holds every Java field name this class covers, including the relation field
     * installedApplications; getJavaVariableNames returns this shared static set itself, so a
     * caller that changes it changes it for every caller.
     */
    private static Set javaVariableNames = new HashSet();
    private static Set javaPKVariableNames = new HashSet();
    /**
     * Class names accepted by isPersistable; the match is on the exact runtime class name, so a
     * subclass of Application_Impl is not accepted.
     */
    private static Set persistables = new HashSet();
    private static Set backwardReferenceVariableNames = new HashSet();
    private static HashMap relationType = new HashMap();
    private static HashMap relationMultiplicity = new HashMap();
    /**
     * Keyed by business-object attribute name with capitalized keys such as Abbreviation, unlike
     * the lower-case Java names; objId is spelled the same in both layers.
     */
    private static HashMap fieldNames = new HashMap();
    private static HashMap fieldDescriptions = new HashMap();
    /**
     * Bridges the Java layer to the attribute layer, e.g. abbreviation maps to Abbreviation, which
     * fieldNames maps to the default column ABBREV.
     */
    private static HashMap javaToBONameMapping = new HashMap();
    private static HashMap relationPMDs = new HashMap();
    private static HashMap associatedTables = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();
    /**
     * Assigned before the static block runs, so getInstance already returns this object when
     * PersistenceMetaDataInstalledApps, initialized from inside that block, calls back into this
     * class.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataApplication();
    static {
        persistables.add("nl.braravel.start.db.impl.Application_Impl");

        javaVariableNames.add("objId");
        javaVariableNames.add("abbreviation");
        javaVariableNames.add("name");
        javaVariableNames.add("icon");
        javaVariableNames.add("consist");
        javaVariableNames.add("orderId");
        javaPKVariableNames.add("objId");
        javaVariableNames.add("installedApplications");

        fieldNames.put("objId", "APPLICATN_OBJID");
        fieldNames.put("Abbreviation", "ABBREV");
        fieldNames.put("Name", "NAME");
        fieldNames.put("Icon", "ICON");
        fieldNames.put("Consist", "CONSIST");
        fieldNames.put("OrderId", "ORDERID");

        fieldDescriptions.put("objId", "Object Id");
        fieldDescriptions.put("Abbreviation", "Abbreviation");
        fieldDescriptions.put("Name", "Name");
        fieldDescriptions.put("Icon", "Icon");
        fieldDescriptions.put("Consist", "Consist Provided Value");
        fieldDescriptions.put("OrderId", "OrderId");

        javaToBONameMapping.put("objId", "objId");
        javaToBONameMapping.put("abbreviation", "Abbreviation");
        javaToBONameMapping.put("name", "Name");
        javaToBONameMapping.put("icon", "Icon");
        javaToBONameMapping.put("consist", "Consist");
        javaToBONameMapping.put("orderId", "OrderId");

        // The only relation declared here; relationType, relationMultiplicity and relationPMDs all
        // use the key installedApplications, which is also the only name getRelationColomnPairs
        // handles.
        relationType.put("installedApplications", "Owning");
        relationMultiplicity.put("installedApplications", "One to many");
        relationPMDs.put("installedApplications", PersistenceMetaDataInstalledApps.getInstance());
    }

    private PersistenceMetaDataApplication() {}

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "Application";
    }

    @Override
    public String getTableName(String languageCode, ConnectionProvider connectionProvider) {
        // Uses the given name both as the business-object name and, upper-cased, as the default
        // table name, e.g. usrinstapp gives default USRINSTAPP; a null name throws
        // NullPointerException.
        return connectionProvider.getORMapping().getTableName(languageCode, languageCode.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider) {
        // Offers APPLICATN as the default table name for business object Application; the OR
        // mapping decides the final name.
        return connectionProvider.getORMapping().getTableName("Application", "APPLICATN");
    }

    public String getFieldDescription(String theBOAttName) {
        // Keyed by attribute name (Name, not name); an unknown name gives null.
        return (String)fieldDescriptions.get(theBOAttName);
    }

    @Override
    public String getFieldName(String theBOAttName, String languageCode, ConnectionProvider connectionProvider) {
        return connectionProvider.getORMapping().getTableFieldName(theBOAttName, languageCode, theBOAttName.toUpperCase());
    }

    @Override
    public String getFieldName(String fieldName, ConnectionProvider connectionProvider) {
        // Passes the attribute name, business object Application and the fieldNames default to the
        // OR mapping, e.g. Abbreviation with default ABBREV; an attribute missing from fieldNames
        // passes a null default.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, "Application", (String)fieldNames.get(fieldName));
    }

    public String getFieldNameForJavaField(String parameter, ConnectionProvider connectionProvider) {
        // Two-step lookup, Java name to attribute name to column. Relation fields such as
        // installedApplications have no entry in javaToBONameMapping, so null is passed on.
        return getFieldName((String)javaToBONameMapping.get(parameter), connectionProvider);
    }

    public String getTableDescription() {
        return "Application";
    }

    public String getTableDefinition(ConnectionProvider connectionProvider) {
        // Each of the six columns gets its mapped name, the DB mapping's SQL type for a Java type
        // and size, a default and NOT NULL, joined by tab-comma separators. Types, sizes and
        // defaults must match getColumnDefinitions, which describes the same columns.
        return new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" + getFieldName("objId", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("long", 18, 0) + " DEFAULT 0 NOT NULL\t," + getFieldName("Abbreviation", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 6, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("Name", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("Icon", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("Consist", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT 'false' NOT NULL\t," + getFieldName("OrderId", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT 0 NOT NULL\t)");
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
        // Each row is then replaced by a five-element array holding column name, SQL type, default
        // literal, nullability suffix and description, in the same column order as
        // getTableDefinition.
        String[][] columnDefinitions = new String[6][4];
        columnDefinitions[0] = new String[5];
        columnDefinitions[0][0] = getFieldName("objId", connectionProvider);
        columnDefinitions[0][1] = connectionProvider.getDBMapping().getSQLDefinition("long", 18, 0);
        columnDefinitions[0][2] = "0";
        columnDefinitions[0][3] = " NOT NULL";
        columnDefinitions[0][4] = "Object Id";
        columnDefinitions[1] = new String[5];
        columnDefinitions[1][0] = getFieldName("Abbreviation", connectionProvider);
        columnDefinitions[1][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 6, 0);
        columnDefinitions[1][2] = "''";
        columnDefinitions[1][3] = " NOT NULL";
        columnDefinitions[1][4] = "Abbreviation";
        columnDefinitions[2] = new String[5];
        columnDefinitions[2][0] = getFieldName("Name", connectionProvider);
        columnDefinitions[2][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0);
        columnDefinitions[2][2] = "''";
        columnDefinitions[2][3] = " NOT NULL";
        columnDefinitions[2][4] = "Name";
        columnDefinitions[3] = new String[5];
        columnDefinitions[3][0] = getFieldName("Icon", connectionProvider);
        columnDefinitions[3][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0);
        columnDefinitions[3][2] = "''";
        columnDefinitions[3][3] = " NOT NULL";
        columnDefinitions[3][4] = "Icon";
        columnDefinitions[4] = new String[5];
        columnDefinitions[4][0] = getFieldName("Consist", connectionProvider);
        columnDefinitions[4][1] = connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0);
        // Default kept as a quoted literal, matching DEFAULT 'false' in the table definition.
        columnDefinitions[4][2] = "'false'";
        columnDefinitions[4][3] = " NOT NULL";
        columnDefinitions[4][4] = "Consist Provided Value";
        columnDefinitions[5] = new String[5];
        columnDefinitions[5][0] = getFieldName("OrderId", connectionProvider);
        columnDefinitions[5][1] = connectionProvider.getDBMapping().getSQLDefinition("int", 2, 0);
        columnDefinitions[5][2] = "0";
        columnDefinitions[5][3] = " NOT NULL";
        columnDefinitions[5][4] = "OrderId";
        return columnDefinitions;
    }

    public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
        HashMap indexDefinitions = new HashMap();
        // This table has no foreign key column, so the map is returned empty whatever the DB
        // mapping answers.
        if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
        }
        return indexDefinitions;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
        HashMap constraintDefinitions = new HashMap();
        // The map key is the bare constraint name while the SQL carries the provider prefix, e.g.
        // prefix X_ gives CONSTRAINT X_JSQL_PK_APPLICATION PRIMARY KEY on the mapped objId column.
        constraintDefinitions.put("JSQL_PK_APPLICATION", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_APPLICATION PRIMARY KEY(" + getFieldName("objId", connectionProvider) + ")");
        return constraintDefinitions;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
        // Returns one pair: first the prefixed, table-qualified foreign key column of the
        // InstalledApps table, then this table's objId column; other names yield null and a null
        // name throws NullPointerException.
        if (javaFieldName.equals("installedApplications")) {
            return new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataInstalledApps.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataInstalledApps.getInstance().getFieldName("FK_Application_InstalledApplications_objId", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("objId", connectionProvider)}};
        }
        return (String[][])null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionProvider, String associated) {
        // No many-to-many relations are declared here, so every input gives null.
        return (String[][])null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String parameter) {
        return (PersistenceMetaData)relationPMDs.get(parameter);
    }

    public String getRelationType(String parameter) {
        return (String)relationType.get(parameter);
    }

    public String getRelationMultiplicity(String parameter) {
        return (String)relationMultiplicity.get(parameter);
    }

    public String getAssociationTableName(String parameter, ConnectionProvider connectionProvider) {
        // associatedTables is never filled in this class, so the lookup gives null, and the
        // two-argument getTableName then throws NullPointerException on toUpperCase.
        return getTableName((String)associatedTables.get(parameter), connectionProvider);
    }

    public boolean isBackwardReference(String parameter) {
        // backwardReferenceVariableNames stays empty here, so every name gives false.
        return backwardReferenceVariableNames.contains(parameter);
    }

    public Set getJavaVariableNames() {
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
        // A null obj throws NullPointerException before any lookup.
        return persistables.contains(obj.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        // No associative tables belong to Application, so each call builds a new empty map.
        return new HashMap();
    }

}
