/*
 * Describes how User objects map onto a relational table and onto a many-to-many link table that
 * ties each user to installed-app records. A static initializer fills shared lookup sets and maps
 * once, when the class loads, and the methods of the single instance read them. Logical names
 * become physical table and column names through the provider's OR mapping, which receives a
 * default name from here. The DDL-building methods combine those names with the provider's prefix
 * and with the SQL types its DB mapping returns. Link-table definitions are built once per
 * provider and then cached.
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

/**
 * The implementation of a generated PersistenceMetaData class by JSQL. This is a Singleton
 * so that the constructor can't be accessed directly. Instead use the getInstance() method.
 **/
public class PersistenceMetaDataUser implements ExtendedPersistenceMetaData {

	// some private containers which can only be read at this class
	private static Set javaVariableNames = new HashSet();

	/**
	 * Java variable names that form the primary key; only objId is added.
	 */
	private static Set javaPKVariableNames = new HashSet();

	/**
	 * Fully qualified class names whose instances isPersistable accepts.
	 */
	private static Set persistables = new HashSet();

	/**
	 * Relation names treated as backward references; nothing is added, so isBackwardReference
	 * returns false for every name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();

	/**
	 * Relation name to relation kind text; installedApps maps to "Refering".
	 */
	private static HashMap relationType = new HashMap();

	/**
	 * Relation name to multiplicity text.
	 */
	private static HashMap relationMultiplicity = new HashMap();

	/**
	 * Business-object field name to the default column name handed to the OR mapping. Keys use
	 * business-object spelling such as UserID, not the Java variable userID.
	 */
	private static HashMap fieldNames = new HashMap();

	/**
	 * Business-object field name to a readable label, returned by getFieldDescription.
	 */
	private static HashMap fieldDescriptions = new HashMap();

	/**
	 * Java variable name to business-object field name; it bridges getFieldNameForJavaField to
	 * getFieldName, e.g. userID -> UserID -> default USERID.
	 */
	private static HashMap javaToBONameMapping = new HashMap();

	/**
	 * Relation name to the metadata singleton of the related type.
	 */
	private static HashMap relationPMDs = new HashMap();

	/**
	 * Relation name to the logical link-table name that getAssociationTableName resolves.
	 */
	private static HashMap associatedTables = new HashMap();

	/**
	 * Cache keyed by ConnectionProvider that holds the map built by
	 * getAssociativeTableDefinitions; entries are never removed.
	 */
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * Created during static initialization, before the static block below runs; the constructor
	 * reads no fields, so that order does no harm.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataUser();

	//initializing all data structures
	static {

		// fill persistables
		persistables.add("nl.braravel.start.db.impl.User_Impl");

		//----------------------------- fill java variable names
		javaVariableNames.add("objId");
		javaVariableNames.add("userID");
		javaVariableNames.add("userName");
		javaVariableNames.add("isAdministrator");
		javaVariableNames.add("group");
		javaVariableNames.add("groupId");
		javaVariableNames.add("shortcuts");
		// objId is both a persistent variable and the only key variable.
		javaPKVariableNames.add("objId");

		// installedApps is listed as a variable but is handled as a relation: it has no entry in
		// fieldNames or javaToBONameMapping and is described by the relation maps below.
		javaVariableNames.add("installedApps");

		//------------------------------- fill containers with regular standard fields
		fieldNames.put("objId", "USER_OBJID");
		fieldNames.put("UserID", "USERID");
		fieldNames.put("UserName", "USERNAME");
		fieldNames.put("isAdministrator", "admin");
		fieldNames.put("Group", "GROUP");
		fieldNames.put("GroupId", "GROUPID");
		fieldNames.put("Shortcuts", "SHORTCUTS");

		fieldDescriptions.put("objId", "Object Id");
		fieldDescriptions.put("UserID", "UserID");
		fieldDescriptions.put("UserName", "UserName");
		fieldDescriptions.put("isAdministrator", "Administrator");
		fieldDescriptions.put("Group", "Group");
		fieldDescriptions.put("GroupId", "GroupId");
		fieldDescriptions.put("Shortcuts", "Shortcuts");
		javaToBONameMapping.put("objId", "objId");
		javaToBONameMapping.put("userID", "UserID");
		javaToBONameMapping.put("userName", "UserName");
		javaToBONameMapping.put("isAdministrator", "isAdministrator");
		javaToBONameMapping.put("group", "Group");
		javaToBONameMapping.put("groupId", "GroupId");
		javaToBONameMapping.put("shortcuts", "Shortcuts");

		//----------------------------- fill relations
		relationType.put("installedApps", "Refering");

		relationMultiplicity.put("installedApps", "Many to many");

		associatedTables.put("installedApps", "USRINSTAPP");
		// Calling getInstance here loads and initializes the related metadata class while this
		// class is still initializing.
		relationPMDs.put("installedApps", PersistenceMetaDataInstalledApps.getInstance());
	}

	// make the constructor private
	private PersistenceMetaDataUser() {
	}

	// getter for the Singleton
	public static PersistenceMetaData getInstance() {
		// Every caller gets the same object, and the data it reads is static.
		return inst;
	}

	// method to return the pmd which actually persist the object.
	public PersistenceMetaData getPersistingPMD() {
		// This type stores its own rows, so the persisting metadata is this instance.
		return inst;
	}

	public String getBusinessObjectName() {
		return "User";
	}

	public String getTableName(String objectName, ConnectionProvider aProvider) {
		// Resolves any logical table name, with its upper-case form as the default; it is used for
		// the link table, e.g. "USRINSTAPP". A null objectName throws NullPointerException from
		// toUpperCase.
		return aProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider aProvider) {
		// Logical name User with default USER. The provider prefix is not applied here; callers
		// prepend getPrefix themselves.
		return aProvider.getORMapping().getTableName("User", "USER");
	}

	public String getFieldDescription(String aName) {
		// Keyed by business-object name; unknown names give null.
		return (String) fieldDescriptions.get(aName);
	}

	public String getFieldName(String fieldName, String objectName, ConnectionProvider aProvider) {
		// For columns of other objects, such as the link table, the default is the upper-cased
		// field name, e.g. USEROBJID in USRINSTAPP.
		return aProvider.getORMapping().getTableFieldName(
			fieldName,
			objectName,
			fieldName.toUpperCase());
	}

	public String getFieldName(String aName, ConnectionProvider aProvider) {
		// Takes the default from fieldNames, e.g. isAdministrator -> admin. For an unknown name
		// the default passed is null, and the result then depends on the OR mapping.
		return aProvider.getORMapping().getTableFieldName(
			aName,
			"User",
			(String) fieldNames.get(aName));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider aProvider) {
		// Two-step lookup: Java name to business-object name, then business-object name to column.
		// installedApps has no mapping entry, so it reaches getFieldName as null.
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), aProvider);
	}

	public String getTableDescription() {
		return "User";
	}

	public String getTableDefinition(ConnectionProvider aProvider) {
		// Builds CREATE TABLE from the prefixed table name and, for each column, its
		// provider-specific SQL type, a literal default and NOT NULL, separated by tab and comma.
		// Column order and types match getColumnDefinitions, so change both together. The primary
		// key comes from getConstraintDefinitions, not from here.
		return new String(
			"CREATE TABLE "
				+ aProvider.getPrefix()
				+ this.getTableName(aProvider)
				+ " ("
				+ this.getFieldName("objId", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("long", 18, 0)
				+ " DEFAULT 0 NOT NULL"
				+ "\t,"
				+ this.getFieldName("UserID", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("String", 50, 0)
				+ " DEFAULT '' NOT NULL"
				+ "\t,"
				+ this.getFieldName("UserName", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("String", 255, 0)
				+ " DEFAULT '' NOT NULL"
				+ "\t,"
				+ this.getFieldName("isAdministrator", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("boolean", 0, 0)
				+ " DEFAULT 'false' NOT NULL"
				+ "\t,"
				+ this.getFieldName("Group", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("boolean", 0, 0)
				+ " DEFAULT 'false' NOT NULL"
				+ "\t,"
				+ this.getFieldName("GroupId", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("long", 18, 0)
				+ " DEFAULT 0 NOT NULL"
				+ "\t,"
				+ this.getFieldName("Shortcuts", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("boolean", 0, 0)
				+ " DEFAULT 'true' NOT NULL"
				+ "\t)");
	}

	public String[][] getColumnDefinitions(ConnectionProvider aProvider) {
		// Seven rows, one per column, in the same order as getTableDefinition. Each row is
		// replaced by a five-element array (column name, SQL type, default literal, null clause,
		// description), so the declared inner length of 4 places no limit on them.
		String[][] columnDefinitions = new String[7][4];
		int index = 0;

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("objId", aProvider),
				aProvider.getDBMapping().getSQLDefinition("long", 18, 0),
				"0",
				" NOT NULL",
				"Object Id" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("UserID", aProvider),
				aProvider.getDBMapping().getSQLDefinition("String", 50, 0),
				"''",
				" NOT NULL",
				"UserID" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("UserName", aProvider),
				aProvider.getDBMapping().getSQLDefinition("String", 255, 0),
				"''",
				" NOT NULL",
				"UserName" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("isAdministrator", aProvider),
				aProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),
				"'false'",
				" NOT NULL",
				"Administrator" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("Group", aProvider),
				aProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),
				"'false'",
				" NOT NULL",
				"Group" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("GroupId", aProvider),
				aProvider.getDBMapping().getSQLDefinition("long", 18, 0),
				"0",
				" NOT NULL",
				"GroupId" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("Shortcuts", aProvider),
				aProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),
				"'true'",
				" NOT NULL",
				"Shortcuts" };

		return columnDefinitions;
	}

	public Map getIndexDefinitions(ConnectionProvider aProvider) {
		HashMap map = new HashMap();

		// test if the server supports foreign key indexes
		if (aProvider.getDBMapping().addConstraintForeignKeyColumns()) {

		}

		// Always returns an empty map; the foreign-key-index check above adds no entries.
		return map;
	}

	public Map getConstraintDefinitions(ConnectionProvider aProvider) {
		HashMap map = new HashMap();

		// Primary key on the mapped objId column. The constraint name carries the provider prefix,
		// while the map key does not.
		map.put(
			"JSQL_PK_USER",
			" CONSTRAINT "
				+ aProvider.getPrefix()
				+ "JSQL_PK_USER"
				+ " PRIMARY KEY("
				+ getFieldName("objId", aProvider)
				+ ")");

		return map;
	}

	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider aProvider) {
		// User has no single-valued relations, so there are no column pairs to join on.
		return (String[][]) null;
	}

	public String[][] getManyToManyColomnPairs(String javaFieldName,ConnectionProvider aProvider, String relationType) {
		// For installedApps with "TAT", returns the pair that joins the User table's objId to the
		// link table's USEROBJID column; each side is qualified as prefix + table + "." + column.
		if (javaFieldName.equals("installedApps") && "TAT".equals(relationType))
		{
			return new String[][] {{aProvider.getPrefix()+this.getTableName(aProvider)+"."+this.getFieldName("objId",aProvider),aProvider.getPrefix()+getTableName("USRINSTAPP",aProvider)+"."+this.getFieldName("USEROBJID","USRINSTAPP",aProvider)}};
		}	
		// With "FAT", returns the pair that joins the link table's INSAPOBJID to the installed-app
		// table's objId, with both names resolved through that type's metadata.
		if (javaFieldName.equals("installedApps") && "FAT".equals(relationType))
		{
			return new String[][] {{aProvider.getPrefix()+getTableName("USRINSTAPP",aProvider) + "."+this.getFieldName("INSAPOBJID","USRINSTAPP",aProvider),  aProvider.getPrefix()+PersistenceMetaDataInstalledApps.getInstance().getTableName(aProvider)  +"."+PersistenceMetaDataInstalledApps.getInstance().getFieldName("objId",aProvider)}};
		}	
		// Any other field or relation type gives null. javaFieldName must not be null, since
		// equals is called on it.
		return (String[][]) null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableName) {
		return (PersistenceMetaData) relationPMDs.get(javaVariableName);
	}

	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(
		String javaVariableNameOfRelation,
		ConnectionProvider aProvider) {
		// The logical name is resolved through getTableName(String, ...). For a name without a
		// link table the lookup gives null, and toUpperCase then throws NullPointerException.
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), aProvider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		// Returns the shared static set itself, so changes a caller makes are seen by every later
		// call.
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String javaFieldName) {
		return javaVariableNames.contains(javaFieldName);
	}

	public boolean definesTable() {
		return true;
	}

	public boolean isPersistable(Object anObject) {
		// Matches the exact runtime class name, so subclasses of User_Impl are not accepted; a
		// null argument throws NullPointerException.
		return persistables.contains(anObject.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider aProvider) {
		return null;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider aProvider) {
		// Cached per provider: the link-table DDL is built once for each provider instance and
		// reused afterwards, even if that provider's mappings change.
		Map map = (Map) associatedTableDefinitions.get(aProvider);
		if (map != null) {
			return map;
		}
		map = new HashMap();
		// Link table with two NOT NULL long columns and no DEFAULT clause, unlike the main table.
		String createInstruction =
			new String(
				"CREATE TABLE "
					+ aProvider.getPrefix()
					+ getTableName("USRINSTAPP", aProvider)
					+ " ("
					+ getFieldName("USEROBJID", "USRINSTAPP", aProvider)
					+ " "
					+ aProvider.getDBMapping().getSQLDefinition("long", 18, 0)
					+ " NOT NULL"
					+ "\t,"
					+ getFieldName("INSAPOBJID", "USRINSTAPP", aProvider)
					+ " "
					+ aProvider.getDBMapping().getSQLDefinition("long", 18, 0)
					+ " NOT NULL"
					+ ")");

		// Two rows in the same five-value layout as getColumnDefinitions.
		String[][] columnDefinitions = new String[2][4];
		int index = 0;
		columnDefinitions[index++] =
		new String[] {
			this.getFieldName("USEROBJID", "USRINSTAPP", aProvider),
			aProvider.getDBMapping().getSQLDefinition("long", 18, 0),
			"0",
			" NOT NULL",
			"Object Id" };
		columnDefinitions[index++] =
		new String[] {
			this.getFieldName("INSAPOBJID", "USRINSTAPP", aProvider),
			aProvider.getDBMapping().getSQLDefinition("long", 18, 0),
			"0",
			" NOT NULL",
			"Object Id" };
		Map constraintMap = new HashMap();
		// Composite primary key on both columns, so a given user and installed app can be linked
		// only once.
		constraintMap.put(
			"JSQL_PK_USRINSTAPP",
			" CONSTRAINT "
				+ aProvider.getPrefix()
				+ "JSQL_PK_USRINSTAPP"
				+ " PRIMARY KEY("
				+ getFieldName("USEROBJID", "USRINSTAPP", aProvider)
				+ " , "
				+ getFieldName("INSAPOBJID", "USRINSTAPP", aProvider)
				+ ") ");
		// USEROBJID references User objId. ON DELETE CASCADE is added only when the DB mapping
		// reports cascade support; with it, deleting a user removes that user's links.
		constraintMap.put(
			"JSQL_FK_USRINSTAPP_FBO_USER",
			" CONSTRAINT "
				+ aProvider.getPrefix()
				+ "JSQL_FK_USRINSTAPP_FBO_USER"
				+ " FOREIGN KEY("
				+ getFieldName("USEROBJID", "USRINSTAPP", aProvider)
				+ ") REFERENCES "
				+ aProvider.getPrefix()
				+ getInstance().getTableName(aProvider)
				+ " ("
				+ getInstance().getFieldName("objId", aProvider)
				+ " ) "
				+ (aProvider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
		// INSAPOBJID references the installed-app table's objId with ON DELETE RESTRICT, so an
		// installed app cannot be deleted while any user links to it.
		constraintMap.put(
			"JSQL_FK_US_TB_INSTLL_982722678",
			" CONSTRAINT "
				+ aProvider.getPrefix()
				+ "JSQL_FK_US_TB_INSTLL_982722678"
				+ " FOREIGN KEY("
				+ getFieldName("INSAPOBJID", "USRINSTAPP", aProvider)
				+ ") REFERENCES "
				+ aProvider.getPrefix()
				+ PersistenceMetaDataInstalledApps.getInstance().getTableName(aProvider)
				+ " ("
				+ PersistenceMetaDataInstalledApps.getInstance().getFieldName("objId", aProvider)
				+ " ) "
				+ " ON DELETE RESTRICT ");

		Map indexMap = new HashMap();

		// The index leads with INSAPOBJID, which serves lookups from the installed-app side; the
		// primary key leads with USEROBJID. The leading keyword of the statement comes from the DB
		// mapping.
		if (aProvider.getDBMapping().addConstraintForeignKeyColumns()) {
			indexMap.put(
				"JSQL_INDX_AT_USRINSTAPP",
				aProvider.getDBMapping().getConstraintForeignKeyColumns()
					+ " "
					+ aProvider.getPrefix()
					+ "JSQL_INDX_AT_USRINSTAPP"
					+ " ON "
					+ aProvider.getPrefix()
					+ getTableName("USRINSTAPP", aProvider)
					+ " ("
					+ getFieldName("INSAPOBJID", "USRINSTAPP", aProvider)
					+ " , "
					+ getFieldName("USEROBJID", "USRINSTAPP", aProvider)
					+ ")");
		}
		// One entry keyed by the logical link-table name. AssociationMetaData receives the mapped
		// name without the prefix, while the create statement and constraints include it.
		map.put(
			"USRINSTAPP",
			new AssociationMetaData(
				this.getTableName("USRINSTAPP", aProvider),
				columnDefinitions,
				createInstruction,
				constraintMap,
				indexMap));

		// Stores the map before returning, so the next call with the same provider takes the early
		// return.
		associatedTableDefinitions.put(aProvider, map);
		return map;
	}

}
