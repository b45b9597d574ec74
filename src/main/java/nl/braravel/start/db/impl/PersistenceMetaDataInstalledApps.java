/*
 * Describes how InstalledApps objects map onto their own table, which carries a nullable foreign
 * key column pointing at the Application table's objId. The static block registers three Java
 * spellings for that foreign key and two names for the backward owning relation to Application. It
 * also registers two spellings of a many-to-many relation to users through the USRINSTAPP join
 * table. Names resolve as in the Application metadata: Java name to attribute name, then the
 * ConnectionProvider's OR mapping with fieldNames as default. The DDL methods add a foreign key
 * constraint and, when the DB mapping requests it, an index on that column.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataInstalledApps implements ExtendedPersistenceMetaData {
    /**
     * Also holds relation names and dotted paths such as application.objId, so
     * containsJavaVariable accepts those paths.
     */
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
     * Assigned before the static block, so getInstance returns it even while this class is still
     * initializing and PersistenceMetaDataApplication or PersistenceMetaDataUser calls back during
     * the block.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataInstalledApps();
    static {
        persistables.add("nl.braravel.start.db.impl.InstalledApps_Impl");

        javaVariableNames.add("objId");
        javaVariableNames.add("uRL");
        javaVariableNames.add("description");
        javaVariableNames.add("header");
        javaVariableNames.add("passToken");
        javaVariableNames.add("fKApplicationInstalledApplicationsObjId");
        javaVariableNames.add("ownedByApplicationAsInstalledApplications.objId");
        javaVariableNames.add("application.objId");

        javaPKVariableNames.add("objId");
        javaVariableNames.add("usersReferencingInstalledAppsAsInstalledApps");
        javaVariableNames.add("UsersReferencingInstalledAppsAsInstalledApps");
        javaVariableNames.add("application");
        javaVariableNames.add("ownedByApplicationAsInstalledApplications");

        fieldNames.put("objId", "InstallApp_OBJID");
        fieldNames.put("URL", "URL");
        fieldNames.put("Description", "DESCRIPTN");
        fieldNames.put("Header", "HEADER");
        fieldNames.put("PassToken", "PASSTOKEN");
        // The foreign key attribute name is also used from
        // PersistenceMetaDataApplication.getRelationColomnPairs, so a rename must be made in both
        // classes.
        fieldNames.put("FK_Application_InstalledApplications_objId", "In_FK_APP_INS_OBJD_1032281632");

        fieldDescriptions.put("objId", "Object Id");
        fieldDescriptions.put("URL", "Url");
        fieldDescriptions.put("Description", "Description");
        fieldDescriptions.put("Header", "Header");
        fieldDescriptions.put("PassToken", "Pass token");
        fieldDescriptions.put("FK_Application_InstalledApplications_objId", "Foreign key field nl.braravel.start.db.Application");

        javaToBONameMapping.put("objId", "objId");
        javaToBONameMapping.put("uRL", "URL");
        javaToBONameMapping.put("description", "Description");
        javaToBONameMapping.put("header", "Header");
        javaToBONameMapping.put("passToken", "PassToken");
        // Three Java spellings resolve to the one foreign key attribute, the flat field and the
        // objId path through either relation name, so getFieldNameForJavaField returns the same
        // column for all three.
        javaToBONameMapping.put("fKApplicationInstalledApplicationsObjId", "FK_Application_InstalledApplications_objId");
        javaToBONameMapping.put("ownedByApplicationAsInstalledApplications.objId", "FK_Application_InstalledApplications_objId");
        javaToBONameMapping.put("application.objId", "FK_Application_InstalledApplications_objId");

        // application and ownedByApplicationAsInstalledApplications, registered just below, are
        // two names for the same backward owning relation to Application, and
        // getRelationColomnPairs accepts both.
        backwardReferenceVariableNames.add("application");
        relationType.put("application", "Owning");
        relationMultiplicity.put("application", "One to many");
        relationPMDs.put("application", PersistenceMetaDataApplication.getInstance());

        backwardReferenceVariableNames.add("ownedByApplicationAsInstalledApplications");
        relationType.put("ownedByApplicationAsInstalledApplications", "Owning");
        relationMultiplicity.put("ownedByApplicationAsInstalledApplications", "One to many");
        relationPMDs.put("ownedByApplicationAsInstalledApplications", PersistenceMetaDataApplication.getInstance());

        // Map lookups are case-sensitive, so each spelling of the users relation needs its own
        // entries in every map here and its own test in getManyToManyColomnPairs.
        backwardReferenceVariableNames.add("usersReferencingInstalledAppsAsInstalledApps");
        relationType.put("usersReferencingInstalledAppsAsInstalledApps", "Refering");
        relationMultiplicity.put("usersReferencingInstalledAppsAsInstalledApps", "Many to many");
        associatedTables.put("usersReferencingInstalledAppsAsInstalledApps", "USRINSTAPP");
        relationPMDs.put("usersReferencingInstalledAppsAsInstalledApps", PersistenceMetaDataUser.getInstance());

        backwardReferenceVariableNames.add("UsersReferencingInstalledAppsAsInstalledApps");
        relationType.put("UsersReferencingInstalledAppsAsInstalledApps", "Refering");
        relationMultiplicity.put("UsersReferencingInstalledAppsAsInstalledApps", "Many to many");
        associatedTables.put("UsersReferencingInstalledAppsAsInstalledApps", "USRINSTAPP");
        relationPMDs.put("UsersReferencingInstalledAppsAsInstalledApps", PersistenceMetaDataUser.getInstance());

    }

    private PersistenceMetaDataInstalledApps() {}

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "InstalledApps";
    }

    @Override
    public String getTableName(String languageCode, ConnectionProvider connectionProvider) {
        // getAssociationTableName reaches this with USRINSTAPP, which becomes both business-object
        // name and default table name; a null name throws NullPointerException.
        return connectionProvider.getORMapping().getTableName(languageCode, languageCode.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider) {
        // The default table name InstallApp also prefixes the default objId column
        // InstallApp_OBJID.
        return connectionProvider.getORMapping().getTableName("InstalledApps", "InstallApp");
    }

    public String getFieldDescription(String theBOAttName) {
        return (String)fieldDescriptions.get(theBOAttName);
    }

    @Override
    public String getFieldName(String theBOAttName, String languageCode, ConnectionProvider connectionProvider) {
        return connectionProvider.getORMapping().getTableFieldName(theBOAttName, languageCode, theBOAttName.toUpperCase());
    }

    @Override
    public String getFieldName(String fieldName, ConnectionProvider connectionProvider) {
        // An attribute missing from fieldNames passes a null default to the OR mapping.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, "InstalledApps", (String)fieldNames.get(fieldName));
    }

    public String getFieldNameForJavaField(String parameter, ConnectionProvider connectionProvider) {
        // E.g. application.objId becomes FK_Application_InstalledApplications_objId and then its
        // mapped column; bare relation names have no mapping and pass null on.
        return getFieldName((String)javaToBONameMapping.get(parameter), connectionProvider);
    }

    public String getTableDescription() {
        return "Installed Applications";
    }

    public String getTableDefinition(ConnectionProvider connectionProvider) {
        // The first five columns are NOT NULL with defaults, PassToken defaulting to the string
        // 'true'. The foreign key column gets type Long and neither DEFAULT nor NOT NULL, so a row
        // may exist without an owning Application. Sizes must match getColumnDefinitions.
        return new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" + getFieldName("objId", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("long", 18, 0) + " DEFAULT 0 NOT NULL\t," + getFieldName("URL", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 255, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("Description", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("Header", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 12, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("PassToken", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 5, 0) + " DEFAULT 'true' NOT NULL\t," + getFieldName("FK_Application_InstalledApplications_objId", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("Long", 18, 0) + "\t)");
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
        // Rows are replaced by five-element arrays holding column, SQL type, default, nullability
        // suffix and description.
        String[][] columnDefinitions = new String[6][4];
        columnDefinitions[0] = new String[5];
        columnDefinitions[0][0] = getFieldName("objId", connectionProvider);
        columnDefinitions[0][1] = connectionProvider.getDBMapping().getSQLDefinition("long", 18, 0);
        columnDefinitions[0][2] = "0";
        columnDefinitions[0][3] = " NOT NULL";
        columnDefinitions[0][4] = "Object Id";
        columnDefinitions[1] = new String[5];
        columnDefinitions[1][0] = getFieldName("URL", connectionProvider);
        columnDefinitions[1][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 255, 0);
        columnDefinitions[1][2] = "''";
        columnDefinitions[1][3] = " NOT NULL";
        columnDefinitions[1][4] = "Url";
        columnDefinitions[2] = new String[5];
        columnDefinitions[2][0] = getFieldName("Description", connectionProvider);
        columnDefinitions[2][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0);
        columnDefinitions[2][2] = "''";
        columnDefinitions[2][3] = " NOT NULL";
        columnDefinitions[2][4] = "Description";
        columnDefinitions[3] = new String[5];
        columnDefinitions[3][0] = getFieldName("Header", connectionProvider);
        columnDefinitions[3][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 12, 0);
        columnDefinitions[3][2] = "''";
        columnDefinitions[3][3] = " NOT NULL";
        columnDefinitions[3][4] = "Header";
        columnDefinitions[4] = new String[5];
        columnDefinitions[4][0] = getFieldName("PassToken", connectionProvider);
        columnDefinitions[4][1] = connectionProvider.getDBMapping().getSQLDefinition("String", 5, 0);
        columnDefinitions[4][2] = "'true'";
        columnDefinitions[4][3] = " NOT NULL";
        columnDefinitions[4][4] = "Pass token";
        columnDefinitions[5] = new String[5];
        columnDefinitions[5][0] = getFieldName("FK_Application_InstalledApplications_objId", connectionProvider);
        columnDefinitions[5][1] = connectionProvider.getDBMapping().getSQLDefinition("Long", 18, 0);
        // The null default and empty suffix describe the nullable foreign key column, matching the
        // table definition.
        columnDefinitions[5][2] = null;
        columnDefinitions[5][3] = "";
        columnDefinitions[5][4] = "Foreign key field nl.braravel.start.db.Application";
        return columnDefinitions;
    }

    public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
        HashMap indexDefinitions = new HashMap();
        // Only when the DB mapping asks for indexes on foreign key columns. The key is the
        // prefixed index name; the value is the mapping's statement text, that name, and ON the
        // prefixed table with the foreign key column.
        if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
            indexDefinitions.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_INSTLL_1982635389", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_INSTLL_1982635389 ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(" + getFieldName("FK_Application_InstalledApplications_objId", connectionProvider) + ")");
        }
        return indexDefinitions;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
        HashMap constraintDefinitions = new HashMap();
        // The foreign key is resolved through the Application singleton with the same provider. ON
        // DELETE CASCADE is appended only when the DB mapping reports cascade support, so whether
        // deleting an Application also removes its rows here depends on the database.
        constraintDefinitions.put("JSQL_PK_INSTALLEDAPPS", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_INSTALLEDAPPS PRIMARY KEY(" + getFieldName("objId", connectionProvider) + ")");
        constraintDefinitions.put("JSQL_FK_IN_INSTLLDP_1339869770", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_IN_INSTLLDP_1339869770 FOREIGN KEY(" + getFieldName("FK_Application_InstalledApplications_objId", connectionProvider) + ") REFERENCES " + connectionProvider.getPrefix() + PersistenceMetaDataApplication.getInstance().getTableName(connectionProvider) + " (" + PersistenceMetaDataApplication.getInstance().getFieldName("objId", connectionProvider) + ")" + (connectionProvider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
        return constraintDefinitions;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
        // Only the two names of the backward relation to Application get a pair; others return
        // null and a null name throws NullPointerException.
        if (!javaFieldName.equals("application") && !javaFieldName.equals("ownedByApplicationAsInstalledApplications")) {
            return (String[][])null;
        }
        // Like PersistenceMetaDataApplication, the pair lists the related table's column first
        // (Application objId) and this table's column second (the foreign key).
        return new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataApplication.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataApplication.getInstance().getFieldName("objId", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("FK_Application_InstalledApplications_objId", connectionProvider)}};
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionProvider, String associated) {
        // The associated argument picks one hop of the join. TAT links this table's objId to
        // USRINSTAPP column INSAPOBJID, and FAT links USRINSTAPP column USEROBJID to the User
        // table's objId, both via the User metadata's three-argument lookups.
        if ((javaFieldName.equals("usersReferencingInstalledAppsAsInstalledApps") || javaFieldName.equals("UsersReferencingInstalledAppsAsInstalledApps")) && "TAT".equals(associated)) {
            return new String[][] {{connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("objId", connectionProvider), connectionProvider.getPrefix() + PersistenceMetaDataUser.getInstance().getTableName("USRINSTAPP", connectionProvider) + "." + PersistenceMetaDataUser.getInstance().getFieldName("INSAPOBJID", "USRINSTAPP", connectionProvider)}};
        }
        if ((javaFieldName.equals("usersReferencingInstalledAppsAsInstalledApps") || javaFieldName.equals("UsersReferencingInstalledAppsAsInstalledApps")) && "FAT".equals(associated)) {
            return new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataUser.getInstance().getTableName("USRINSTAPP", connectionProvider) + "." + PersistenceMetaDataUser.getInstance().getFieldName("USEROBJID", "USRINSTAPP", connectionProvider), connectionProvider.getPrefix() + PersistenceMetaDataUser.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataUser.getInstance().getFieldName("objId", connectionProvider)}};
        }
        // Other relations, other associated values and a null associated value all end here with
        // null.
        return (String[][])null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String parameter) {
        // Both Application relation names give the Application singleton, both users spellings the
        // User singleton, anything else null.
        return (PersistenceMetaData)relationPMDs.get(parameter);
    }

    public String getRelationType(String parameter) {
        return (String)relationType.get(parameter);
    }

    public String getRelationMultiplicity(String parameter) {
        return (String)relationMultiplicity.get(parameter);
    }

    public String getAssociationTableName(String parameter, ConnectionProvider connectionProvider) {
        // Either users spelling resolves USRINSTAPP as a table name; any other parameter looks up
        // null and getTableName throws NullPointerException.
        return getTableName((String)associatedTables.get(parameter), connectionProvider);
    }

    public boolean isBackwardReference(String parameter) {
        // True for the four relation names registered in the static block, false for plain
        // columns.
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
        // Exact runtime class name match against InstalledApps_Impl; a null obj throws
        // NullPointerException.
        return persistables.contains(obj.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        return new HashMap();
    }

}
