/*
 * Describes the InstalledApps business object for the object-relational layer and builds SQL text
 * for its table. A static initializer fills shared lookup tables once. Java field names map to
 * business-object names, and those map to default column names and descriptions. Relation names
 * map to a kind, a multiplicity, a join table and the related object's metadata singleton. Name
 * lookups go through the connection provider's OR mapping, so names can be remapped per provider.
 * The DDL and join-column methods combine those names with the provider's prefix into CREATE TABLE
 * text, column rows, an index, primary and foreign key constraints, and qualified table.column
 * pairs.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataInstalledApps implements ExtendedPersistenceMetaData
{
  /**
   * Every name the Java side may use, including dotted paths such as "application.objId" and the
   * relation fields; containsJavaVariable tests membership here.
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  /**
   * Keyed by relation field name; values are "Owning" for the Application side and "Refering" for
   * the User many-to-many side.
   */
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Keyed by business-object name, not Java name (e.g. "URL", not "uRL"); the value is the column
   * name handed to the OR mapping by getFieldName(name, provider).
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Three different Java names resolve to the same foreign key entry, so the application's objId
   * reached by any of these paths lands on one column.
   */
  private static HashMap javaToBONameMapping = new HashMap();
  /**
   * Holds the metadata singletons of the related objects, fetched while this class is being
   * initialized.
   */
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  /**
   * Created before the static block runs; the constructor is empty, so it does not depend on the
   * maps being filled.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataInstalledApps();

  static
  {
    // isPersistable compares exact class names against this set, so only this implementation class
    // matches, not subclasses.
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
    // The user relation is registered under both a lower and an upper initial; every map and
    // method below treats the two spellings identically.
    javaVariableNames.add("usersReferencingInstalledAppsAsInstalledApps");
    javaVariableNames.add("UsersReferencingInstalledAppsAsInstalledApps");
    javaVariableNames.add("application");
    javaVariableNames.add("ownedByApplicationAsInstalledApplications");
    fieldNames.put("objId", "InstallApp_OBJID");
    fieldNames.put("URL", "URL");
    fieldNames.put("Description", "DESCRIPTN");
    fieldNames.put("Header", "HEADER");
    fieldNames.put("PassToken", "PASSTOKEN");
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
    javaToBONameMapping.put("fKApplicationInstalledApplicationsObjId", "FK_Application_InstalledApplications_objId");
    javaToBONameMapping.put("ownedByApplicationAsInstalledApplications.objId", "FK_Application_InstalledApplications_objId");
    javaToBONameMapping.put("application.objId", "FK_Application_InstalledApplications_objId");
    // "application" and "ownedByApplicationAsInstalledApplications" both describe the owning
    // Application side and share its metadata; getRelationColomnPairs joins them the same way.
    backwardReferenceVariableNames.add("application");
    relationType.put("application", "Owning");
    relationMultiplicity.put("application", "One to many");
    relationPMDs.put("application", PersistenceMetaDataApplication.getInstance());
    backwardReferenceVariableNames.add("ownedByApplicationAsInstalledApplications");
    relationType.put("ownedByApplicationAsInstalledApplications", "Owning");
    relationMultiplicity.put("ownedByApplicationAsInstalledApplications", "One to many");
    relationPMDs.put("ownedByApplicationAsInstalledApplications", PersistenceMetaDataApplication.getInstance());
    backwardReferenceVariableNames.add("usersReferencingInstalledAppsAsInstalledApps");
    relationType.put("usersReferencingInstalledAppsAsInstalledApps", "Refering");
    relationMultiplicity.put("usersReferencingInstalledAppsAsInstalledApps", "Many to many");
    // getAssociationTableName resolves this join table name through getTableName(objectName,
    // provider).
    associatedTables.put("usersReferencingInstalledAppsAsInstalledApps", "USRINSTAPP");
    relationPMDs.put("usersReferencingInstalledAppsAsInstalledApps", PersistenceMetaDataUser.getInstance());
    backwardReferenceVariableNames.add("UsersReferencingInstalledAppsAsInstalledApps");
    relationType.put("UsersReferencingInstalledAppsAsInstalledApps", "Refering");
    relationMultiplicity.put("UsersReferencingInstalledAppsAsInstalledApps", "Many to many");
    associatedTables.put("UsersReferencingInstalledAppsAsInstalledApps", "USRINSTAPP");
    relationPMDs.put("UsersReferencingInstalledAppsAsInstalledApps", PersistenceMetaDataUser.getInstance());
  }

  /**
   * Private, so getInstance is the only way to reach this metadata.
   */
  private PersistenceMetaDataInstalledApps()
  {
  }

  public static PersistenceMetaData getInstance()
  {
    return inst;
  }

  /**
   * This metadata persists its own table, so it returns itself.
   */
  public PersistenceMetaData getPersistingPMD()
  {
    return inst;
  }

  public String getBusinessObjectName()
  {
    return "InstalledApps";
  }

  /**
   * Passes the object name and its upper-case form to the OR mapping; for "USRINSTAPP" both
   * arguments are the same. A null objectName fails on toUpperCase.
   */
  public String getTableName(String objectName, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  public String getTableName(ConnectionProvider provider)
  {
    return provider.getORMapping().getTableName("InstalledApps", "InstallApp");
  }

  /**
   * Expects a business-object name such as "PassToken"; an unknown name, or a Java name like
   * "passToken", gives null.
   */
  public String getFieldDescription(String name)
  {
    return (String)fieldDescriptions.get(name);
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  /**
   * An unknown name passes null as the default column name to the OR mapping.
   */
  public String getFieldName(String name, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableFieldName(name, "InstalledApps", (String)fieldNames.get(name));
  }

  /**
   * Resolves in two steps. For example, "uRL" becomes "URL", which becomes the column "URL".
   * "application.objId" becomes the foreign key entry and then "In_FK_APP_INS_OBJD_1032281632".
   * Relation fields such as "application" have no mapping, so null reaches getFieldName.
   */
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider)
  {
    return getFieldName((String)javaToBONameMapping.get(javaFieldName), provider);
  }

  public String getTableDescription()
  {
    return "Installed Applications";
  }

  /**
   * Produces only the column list. Keys come from getConstraintDefinitions and the index from
   * getIndexDefinitions. Each NOT NULL column ends with a tab and a comma. The foreign key column
   * comes last with no comma before the closing parenthesis, so any column added after it needs a
   * comma added in front.
   */
  public String getTableDefinition(ConnectionProvider provider)
  {
    StringBuilder definition = new StringBuilder();
    // The prefix is prepended to the mapped table name, whose default is "InstallApp".
    StringBuilder part = (new StringBuilder("CREATE TABLE ")).append(provider.getPrefix()).append(getTableName(provider)).append(" (");
    definition.append(part);
    part = (new StringBuilder(String.valueOf(getFieldName("objId", provider)))).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 18, 0)).append(" DEFAULT 0");
    StringBuilder notNull = new StringBuilder(" NOT NULL\t,");
    part = part.append(notNull);
    definition.append(part);
    part = (new StringBuilder(String.valueOf(getFieldName("URL", provider)))).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 255, 0)).append(" DEFAULT ''");
    notNull = new StringBuilder(" NOT NULL\t,");
    part = part.append(notNull);
    definition.append(part);
    part = (new StringBuilder(String.valueOf(getFieldName("Description", provider)))).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 50, 0)).append(" DEFAULT ''");
    notNull = new StringBuilder(" NOT NULL\t,");
    part = part.append(notNull);
    definition.append(part);
    part = (new StringBuilder(String.valueOf(getFieldName("Header", provider)))).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 6, 0)).append(" DEFAULT ''");
    notNull = new StringBuilder(" NOT NULL\t,");
    part = part.append(notNull);
    definition.append(part);
    // Defaults to the text 'true' in a column five characters wide.
    part = (new StringBuilder(String.valueOf(getFieldName("PassToken", provider)))).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 5, 0)).append(" DEFAULT 'true'");
    notNull = new StringBuilder(" NOT NULL\t,");
    part = part.append(notNull);
    definition.append(part);
    // Nullable with no default, so an installed app can exist without an owning application. Its
    // type key "Long" is passed as written, unlike "long" for objId.
    part = (new StringBuilder(String.valueOf(getFieldName("FK_Application_InstalledApplications_objId", provider)))).append(" ").append(provider.getDBMapping().getSQLDefinition("Long", 18, 0)).append("\t");
    definition.append(part);
    definition.append(")");
    return new String(definition);
  }

  /**
   * Each row holds the column name, SQL type, default literal, not-null clause and description, in
   * the same order and types as getTableDefinition. The inner arrays of length 4 are replaced by
   * five-element rows, so readers should use each row's own length.
   */
  public String[][] getColumnDefinitions(ConnectionProvider provider)
  {
    String[][] columnDefinitions = new String[6][4];
    columnDefinitions[0] = new String[] { getFieldName("objId", provider), provider.getDBMapping().getSQLDefinition("long", 18, 0), "0", " NOT NULL", "Object Id" };
    columnDefinitions[1] = new String[] { getFieldName("URL", provider), provider.getDBMapping().getSQLDefinition("String", 255, 0), "''", " NOT NULL", "Url" };
    columnDefinitions[2] = new String[] { getFieldName("Description", provider), provider.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "Description" };
    columnDefinitions[3] = new String[] { getFieldName("Header", provider), provider.getDBMapping().getSQLDefinition("String", 6, 0), "''", " NOT NULL", "Header" };
    columnDefinitions[4] = new String[] { getFieldName("PassToken", provider), provider.getDBMapping().getSQLDefinition("String", 5, 0), "'true'", " NOT NULL", "Pass token" };
    // the foreign key column is nullable and has no default
    String[] foreignKeyColumn = new String[] { getFieldName("FK_Application_InstalledApplications_objId", provider), provider.getDBMapping().getSQLDefinition("Long", 18, 0), null, "", "Foreign key field nl.braravel.start.db.Application" };
    columnDefinitions[5] = foreignKeyColumn;
    return columnDefinitions;
  }

  /**
   * Returns an empty map unless the DB mapping asks for foreign key columns to be constrained. The
   * key is the prefixed index name.
   */
  public Map getIndexDefinitions(ConnectionProvider provider)
  {
    HashMap map = new HashMap();
    if(provider.getDBMapping().addConstraintForeignKeyColumns())
    {
      String indexName = new StringBuilder(String.valueOf(provider.getPrefix()))
                      .append("JSQL_FK_INDX_INSTLL_1982635389")
                      .toString();
      // Starts with the text the DB mapping gives for foreign key columns. With prefix "P_" and
      // default names this reads "<that text> P_JSQL_FK_INDX_INSTLL_1982635389 ON
      // P_InstallApp(In_FK_APP_INS_OBJD_1032281632)".
      String indexDefinition = new StringBuilder(String.valueOf(provider.getDBMapping().getConstraintForeignKeyColumns()))
                      .append(" ").append(provider.getPrefix()).append("JSQL_FK_INDX_INSTLL_1982635389")
                      .append(" ON ").append(provider.getPrefix()).append(getTableName(provider))
                      .append("(").append(getFieldName("FK_Application_InstalledApplications_objId", provider)).append(")")
                      .toString();
      map.put(indexName, indexDefinition);
    }
    return map;
  }

  /**
   * Map keys are unprefixed constraint names, while each value starts with " CONSTRAINT " and the
   * prefixed name.
   */
  public Map getConstraintDefinitions(ConnectionProvider provider)
  {
    HashMap map = new HashMap();
    map.put("JSQL_PK_INSTALLEDAPPS",
            new StringBuilder(" CONSTRAINT ").append(provider.getPrefix())
            .append("JSQL_PK_INSTALLEDAPPS PRIMARY KEY(").append(getFieldName("objId", provider)).append(")")
            .toString());
    // References the Application table's objId column through its metadata, with the same prefix.
    // ON DELETE CASCADE is added only when the DB mapping reports support, so deleting an
    // application then removes its installed apps.
    map.put("JSQL_FK_IN_INSTLLDP_1339869770",
            new StringBuilder(" CONSTRAINT ").append(provider.getPrefix())
            .append("JSQL_FK_IN_INSTLLDP_1339869770 FOREIGN KEY(")
            .append(getFieldName("FK_Application_InstalledApplications_objId", provider)).append(") REFERENCES ")
            .append(provider.getPrefix())
            .append(PersistenceMetaDataApplication.getInstance().getTableName(provider)).append(" (")
            .append(PersistenceMetaDataApplication.getInstance().getFieldName("objId", provider)).append(")")
            .append(provider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : "")
            .toString());
    return map;
  }

  /**
   * Returns one pair for either owning-relation name. The first entry is the prefixed Application
   * table.objId column, and the second is this table's prefixed foreign key column. With prefix
   * "P_" the second entry reads "P_InstallApp.In_FK_APP_INS_OBJD_1032281632" under default names.
   * Any other name gives null.
   */
  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider)
  {
    if((javaFieldName.equals("application"))
       || (javaFieldName.equals("ownedByApplicationAsInstalledApplications")))
    {
      StringBuilder prefix = new StringBuilder(String.valueOf(provider.getPrefix()));
      String tableName = PersistenceMetaDataApplication.getInstance().getTableName(provider);
      char separator = '.';
      String fieldName = PersistenceMetaDataApplication.getInstance().getFieldName("objId", provider);
      String ownerColumn = new StringBuilder(String.valueOf(prefix)).append(tableName).append(separator).append(fieldName).toString();
      // The prefix and separator are rebuilt so that the second column is formed exactly like the
      // first.
      prefix = new StringBuilder(String.valueOf(provider.getPrefix()));
      tableName = getTableName(provider);
      separator = '.';
      fieldName = getFieldName("FK_Application_InstalledApplications_objId", provider);
      String foreignKeyColumn = new StringBuilder(String.valueOf(prefix)).append(tableName).append(separator).append(fieldName).toString();
      return new String[][] { { ownerColumn, foreignKeyColumn } };
    }
    return null;
  }

  /**
   * The type picks one leg of the join through USRINSTAPP. "TAT" pairs this table's objId with the
   * join table's INSAPOBJID column. "FAT" pairs the join table's USEROBJID column with the User
   * table's objId. Any other type or field name gives null.
   */
  public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type)
  {
    if(((javaFieldName.equals("usersReferencingInstalledAppsAsInstalledApps"))
        || (javaFieldName.equals("UsersReferencingInstalledAppsAsInstalledApps")))
       && ("TAT".equals(type)))
    {
      StringBuilder prefix = new StringBuilder(String.valueOf(provider.getPrefix()));
      String tableName = getTableName(provider);
      char separator = '.';
      String fieldName = getFieldName("objId", provider);
      String fromColumn = new StringBuilder(String.valueOf(prefix)).append(tableName).append(separator).append(fieldName).toString();
      prefix = new StringBuilder(String.valueOf(provider.getPrefix()));
      // The join table's name and columns are resolved through the User metadata, using the
      // three-argument forms that pass upper-cased names.
      tableName = PersistenceMetaDataUser.getInstance().getTableName("USRINSTAPP", provider);
      separator = '.';
      fieldName = PersistenceMetaDataUser.getInstance().getFieldName("INSAPOBJID", "USRINSTAPP", provider);
      String toColumn = new StringBuilder(String.valueOf(prefix)).append(tableName).append(separator).append(fieldName).toString();
      return new String[][] { { fromColumn, toColumn } };
    }
    if(((javaFieldName.equals("usersReferencingInstalledAppsAsInstalledApps"))
        || (javaFieldName.equals("UsersReferencingInstalledAppsAsInstalledApps")))
       && ("FAT".equals(type)))
    {
      StringBuilder prefix = new StringBuilder(String.valueOf(provider.getPrefix()));
      String tableName = PersistenceMetaDataUser.getInstance().getTableName("USRINSTAPP", provider);
      char separator = '.';
      String fieldName = PersistenceMetaDataUser.getInstance().getFieldName("USEROBJID", "USRINSTAPP", provider);
      String fromColumn = new StringBuilder(String.valueOf(prefix)).append(tableName).append(separator).append(fieldName).toString();
      prefix = new StringBuilder(String.valueOf(provider.getPrefix()));
      tableName = PersistenceMetaDataUser.getInstance().getTableName(provider);
      separator = '.';
      fieldName = PersistenceMetaDataUser.getInstance().getFieldName("objId", provider);
      String toColumn = new StringBuilder(String.valueOf(prefix)).append(tableName).append(separator).append(fieldName).toString();
      return new String[][] { { fromColumn, toColumn } };
    }
    return null;
  }

  /**
   * Gives null for names that are not relations, such as "uRL".
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
  {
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

  /**
   * A name without a join table passes null to getTableName, which then fails on toUpperCase. Only
   * the two user-relation spellings have one.
   */
  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider)
  {
    return getTableName((String)associatedTables.get(javaVariableNameOfRelation), provider);
  }

  /**
   * All four relation names are registered here, so every relation of this object counts as a
   * backward reference.
   */
  public boolean isBackwardReference(String javaVariableNameOfRelation)
  {
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  /**
   * Returns the shared static set itself, so a caller that changes it changes it for every user of
   * this metadata.
   */
  public Set getJavaVariableNames()
  {
    return javaVariableNames;
  }

  /**
   * Contains only "objId".
   */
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

  /**
   * Compares the exact runtime class name, so a subclass or proxy returns false. A null object
   * fails on getClass.
   */
  public boolean isPersistable(Object object)
  {
    return persistables.contains(object.getClass().getName());
  }

  /**
   * Returns null, so no class-name constraint is supplied for this table.
   */
  public String getClassNameConstraint(ConnectionProvider provider)
  {
    return null;
  }

  /**
   * Returns a new empty map on each call, so this metadata contributes no associative table
   * definitions. The USRINSTAPP names are resolved through the User metadata.
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider provider)
  {
    return new HashMap();
  }
}
