/*
 * Describes how UserInstalledAps objects map onto a table of their own, keyed by the pair of user
 * and installed-app object ids, with a user id column alongside. A static initializer fills lookup
 * sets and maps once at class load, and the methods of the single instance read them. Names are
 * resolved through the provider's OR mapping, and DDL is built from the provider's prefix and SQL
 * types. This type declares no relations, so the relation maps stay empty and the relation lookups
 * return null, false or empty results.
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
 * The implementation of a generated PersistenceMetaData class by JSQL. This is a Singleton
 * so that the constructor can't be accessed directly. Instead use the getInstance() method.
 **/
public class PersistenceMetaDataUserInstalledAps implements ExtendedPersistenceMetaData {

	// some private containers which can only be read at this class
	private static Set javaVariableNames = new HashSet();

	/**
	 * Two key variables, so each row is identified by the pair of ids.
	 */
	private static Set javaPKVariableNames = new HashSet();

	private static Set persistables = new HashSet();

	private static Set backwardReferenceVariableNames = new HashSet();

	private static HashMap relationType = new HashMap();

	private static HashMap relationMultiplicity = new HashMap();

	/**
	 * Defaults carry the USRINSTAPP2_ prefix, so these key columns are named differently from the
	 * USEROBJID and INSAPOBJID columns of the USRINSTAPP link table.
	 */
	private static HashMap fieldNames = new HashMap();

	private static HashMap fieldDescriptions = new HashMap();

	/**
	 * Java names are the business-object names with the first letter lowered, e.g. uSEROBJID ->
	 * USEROBJID.
	 */
	private static HashMap javaToBONameMapping = new HashMap();

	private static HashMap relationPMDs = new HashMap();

	private static HashMap associatedTables = new HashMap();

	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * Created before the static block runs; the constructor reads no fields, so that order does no
	 * harm.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataUserInstalledAps();

	//initializing all data structures
	static {

		// fill persistables
		persistables.add("nl.braravel.start.db.impl.UserInstalledAps_Impl");

		//----------------------------- fill java variable names
		javaVariableNames.add("uSEROBJID");
		javaVariableNames.add("iNSAPOBJID");
		javaVariableNames.add("userID");
		// Both ids form the key; userID is the only non-key variable.
		javaPKVariableNames.add("uSEROBJID");
		javaPKVariableNames.add("iNSAPOBJID");

		//------------------------------- fill containers with regular standard fields
		fieldNames.put("USEROBJID", "USRINSTAPP2_USEROBJID");
		fieldNames.put("INSAPOBJID", "USRINSTAPP2_INSAPOBJID");
		fieldNames.put("UserID", "USERID");

		fieldDescriptions.put("USEROBJID", "USEROBJID");
		fieldDescriptions.put("INSAPOBJID", "INSAPOBJID");
		fieldDescriptions.put("UserID", "UserID");
		javaToBONameMapping.put("uSEROBJID", "USEROBJID");
		javaToBONameMapping.put("iNSAPOBJID", "INSAPOBJID");
		javaToBONameMapping.put("userID", "UserID");
	}

	// make the constructor private
	private PersistenceMetaDataUserInstalledAps() {
	}

	// getter for the Singleton
	public static PersistenceMetaData getInstance() {
		// Every caller gets the same object, backed by static data.
		return inst;
	}

	// method to return the pmd which actually persist the object.
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "UserInstalledAps";
	}

	public String getTableName(String objectName, ConnectionProvider aProvider) {
		return aProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider aProvider) {
		// Logical name UserInstalledAps with default USRINSTAPP2; callers add the provider prefix
		// themselves.
		return aProvider.getORMapping().getTableName("UserInstalledAps", "USRINSTAPP2");
	}

	public String getFieldDescription(String aName) {
		return (String) fieldDescriptions.get(aName);
	}

	public String getFieldName(String fieldName, String objectName, ConnectionProvider aProvider) {
		// Default column name is the upper-cased field name.
		return aProvider.getORMapping().getTableFieldName(
			fieldName,
			objectName,
			fieldName.toUpperCase());
	}

	public String getFieldName(String aName, ConnectionProvider aProvider) {
		// E.g. USEROBJID gets the default USRINSTAPP2_USEROBJID, which the OR mapping may replace.
		// Unknown names pass a null default.
		return aProvider.getORMapping().getTableFieldName(
			aName,
			"UserInstalledAps",
			(String) fieldNames.get(aName));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider aProvider) {
		// uSEROBJID -> USEROBJID -> USRINSTAPP2_USEROBJID by default; unknown Java names reach
		// getFieldName as null.
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), aProvider);
	}

	public String getTableDescription() {
		return "User Installed Apps";
	}

	public String getTableDefinition(ConnectionProvider aProvider) {
		// The key columns use long with 15 digits here, while the User table and its USRINSTAPP
		// link table use 18. Column order and types must stay in step with getColumnDefinitions.
		return new String(
			"CREATE TABLE "
				+ aProvider.getPrefix()
				+ this.getTableName(aProvider)
				+ " ("
				+ this.getFieldName("USEROBJID", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("long", 15, 0)
				+ " DEFAULT 0 NOT NULL"
				+ "\t,"
				+ this.getFieldName("INSAPOBJID", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("long", 15, 0)
				+ " DEFAULT 0 NOT NULL"
				+ "\t,"
				+ this.getFieldName("UserID", aProvider)
				+ " "
				+ aProvider.getDBMapping().getSQLDefinition("String", 50, 0)
				+ " DEFAULT '' NOT NULL"
				+ "\t)");
	}

	public String[][] getColumnDefinitions(ConnectionProvider aProvider) {
		// Three rows in the same five-value layout as the User metadata: name, type, default, null
		// clause, description.
		String[][] columnDefinitions = new String[3][4];
		int index = 0;

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("USEROBJID", aProvider),
				aProvider.getDBMapping().getSQLDefinition("long", 15, 0),
				"0",
				" NOT NULL",
				"USEROBJID" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("INSAPOBJID", aProvider),
				aProvider.getDBMapping().getSQLDefinition("long", 15, 0),
				"0",
				" NOT NULL",
				"INSAPOBJID" };

		columnDefinitions[index++] =
			new String[] {
				this.getFieldName("UserID", aProvider),
				aProvider.getDBMapping().getSQLDefinition("String", 50, 0),
				"''",
				" NOT NULL",
				"UserID" };

		return columnDefinitions;
	}

	public Map getIndexDefinitions(ConnectionProvider aProvider) {
		HashMap map = new HashMap();

		// test if the server supports foreign key indexes
		if (aProvider.getDBMapping().addConstraintForeignKeyColumns()) {

		}

		// Always returns an empty map.
		return map;
	}

	public Map getConstraintDefinitions(ConnectionProvider aProvider) {
		HashMap map = new HashMap();

		// Composite primary key over both id columns, USEROBJID first, then INSAPOBJID.
		map.put(
			"JSQL_PK_USERINSTALLEDAPS",
			" CONSTRAINT "
				+ aProvider.getPrefix()
				+ "JSQL_PK_USERINSTALLEDAPS"
				+ " PRIMARY KEY("
				+ getFieldName("USEROBJID", aProvider)
				+ " , "
				+ getFieldName("INSAPOBJID", aProvider)
				+ ")");

		return map;
	}

	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider aProvider) {
		return (String[][]) null;
	}

	public String[][] getManyToManyColomnPairs(String javaFieldName,ConnectionProvider aProvider, String relationType) {
		// No many-to-many relations, so every field gives null.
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
		// associatedTables is empty, so the lookup gives null and getTableName(String, ...) throws
		// NullPointerException from toUpperCase.
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), aProvider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		// Always false, since the set stays empty.
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		// Returns the shared static set itself, not a copy.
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
		// Matches the exact runtime class name UserInstalledAps_Impl only.
		return persistables.contains(anObject.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider aProvider) {
		return null;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider aProvider) {
		// Returns a new empty map on each call: this type has no link tables, and nothing is
		// cached.
		return new HashMap();
	}

}
