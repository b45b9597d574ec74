/*
 * Describes how User_Impl objects map to the USER table, and to the USRINSTAPP join table that
 * links users to installed apps in a many-to-many relation, for the jsql persistence layer. Static
 * maps, filled once by the static initializer, hold the column names, descriptions and the
 * installedApps relation data. The single instance from getInstance reads these maps each time a
 * method is called. Table and column names come from the ConnectionProvider's OR mapping with
 * built-in defaults, and DDL text puts the provider's prefix in front of table and constraint
 * names. getAssociativeTableDefinitions builds the join-table DDL and constraints and caches them
 * per provider, while getManyToManyColomnPairs supplies the column pairs that join through that
 * table.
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

public class PersistenceMetaDataUser implements ExtendedPersistenceMetaData
{
	/**
	 * javaVariableNames also includes installedApps, a relation that has no column in the USER
	 * table; the primary-key set holds only objId.
	 */
	private static Set	javaVariableNames	= new HashSet();
	private static Set	javaPKVariableNames	= new HashSet();
	private static Set	persistables		= new HashSet();

	private static Set										backwardReferenceVariableNames		= new HashSet();
	private static HashMap									relationType						= new HashMap();
	private static HashMap									relationMultiplicity				= new HashMap();
	/**
	 * Key styles are mixed: objId, email and isAdministrator are lowercase while the others are
	 * capitalized, and javaToBONameMapping translates Java names into these exact keys.
	 */
	private static HashMap									fieldNames							= new HashMap();
	private static HashMap									fieldDescriptions					= new HashMap();
	private static HashMap									javaToBONameMapping					= new HashMap();
	private static HashMap									relationPMDs						= new HashMap();
	private static HashMap									associatedTables					= new HashMap();
	/**
	 * Caches getAssociativeTableDefinitions results keyed by ConnectionProvider, so a cache hit
	 * depends on the provider's equals and hashCode.
	 */
	private static HashMap									associatedTableDefinitions			= new HashMap();
	/**
	 * Created before the static block runs; this works because the constructor reads no static
	 * state.
	 */
	private static PersistenceMetaData						inst								= new PersistenceMetaDataUser();

	
	static 
	{
			persistables.add( "nl.braravel.start.db.impl.User_Impl" );
			javaVariableNames.add( "objId" );
			javaVariableNames.add( "userID" );
			javaVariableNames.add( "userName" );
			javaVariableNames.add( "email" );
			javaVariableNames.add( "isAdministrator" );
			javaVariableNames.add( "group" );
			javaVariableNames.add( "groupId" );
			javaVariableNames.add( "shortcuts" );
			javaPKVariableNames.add( "objId" );
			// Added as a variable name but not to fieldNames or javaToBONameMapping, because its
			// data is stored in the join table rather than in a column.
			javaVariableNames.add( "installedApps" );
			fieldNames.put( "objId" , "USER_OBJID" );
			fieldNames.put( "UserID" , "USERID" );
			fieldNames.put( "UserName" , "USERNAME" );
			fieldNames.put( "email" , "email" );
			// The default column for isAdministrator is "admin", so
			// getFieldNameForJavaField("isAdministrator") passes "admin" to the OR mapping.
			fieldNames.put( "isAdministrator" , "admin" );
			fieldNames.put( "Group" , "GROUP" );
			fieldNames.put( "GroupId" , "GROUPID" );
			fieldNames.put( "Shortcuts" , "SHORTCUTS" );
			fieldDescriptions.put( "objId" , "Object Id" );
			fieldDescriptions.put( "UserID" , "UserID" );
			fieldDescriptions.put( "UserName" , "UserName" );
			fieldDescriptions.put( "email" , "email adres" );
			fieldDescriptions.put( "isAdministrator" , "Administrator" );
			fieldDescriptions.put( "Group" , "Group" );
			fieldDescriptions.put( "GroupId" , "GroupId" );
			fieldDescriptions.put( "Shortcuts" , "Shortcuts" );
			javaToBONameMapping.put( "objId" , "objId" );
			javaToBONameMapping.put( "userID" , "UserID" );
			javaToBONameMapping.put( "userName" , "UserName" );
			javaToBONameMapping.put( "email" , "email" );
			javaToBONameMapping.put( "isAdministrator" , "isAdministrator" );
			javaToBONameMapping.put( "group" , "Group" );
			javaToBONameMapping.put( "groupId" , "GroupId" );
			javaToBONameMapping.put( "shortcuts" , "Shortcuts" );


			// These four entries describe the installedApps relation: its type, its multiplicity,
			// the join-table name later passed to getTableName, and the metadata of the other
			// side.
			relationType.put( "installedApps" , "Refering" );

			relationMultiplicity.put( "installedApps" , "Many to many" );

			associatedTables.put( "installedApps" , "USRINSTAPP" );

			// Calling getInstance on the other metadata class starts that class's static
			// initialization if it has not yet run, while this class is still initializing.
			relationPMDs.put( "installedApps" , PersistenceMetaDataInstalledApps.getInstance() );

	}

	
	private PersistenceMetaDataUser()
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
		return "User";
	}
	
	
	/**
	 * The name serves as its own logical name and, uppercased, as its default;
	 * getAssociationTableName and the join-table code rely on this for "USRINSTAPP".
	 */
	public String getTableName( String tablePrefix , ConnectionProvider c )
	{
		return c.getORMapping().getTableName( tablePrefix , tablePrefix.toUpperCase() );
	}
	
	
	public String getTableName( ConnectionProvider c )
	{
		return c.getORMapping().getTableName( "User" , "USER" );
	}
	
	
	public String getFieldDescription( String javaFieldName )
	{
		return (String) fieldDescriptions.get( javaFieldName );
	}
	
	
	public String getFieldName( String fieldName , String tablePrefix , ConnectionProvider c )
	{
		// Used for join-table columns such as "USEROBJID" in table "USRINSTAPP", where the
		// uppercased field name is the default column.
		return c.getORMapping().getTableFieldName( fieldName , tablePrefix , fieldName.toUpperCase() );
	}
	
	
	public String getFieldName( String javaFieldName , ConnectionProvider c )
	{
		// Keys must match fieldNames exactly, case included: "UserID" finds "USERID", but "userID"
		// finds nothing and passes a null default.
		return c.getORMapping().getTableFieldName( javaFieldName , "User" , (String) fieldNames.get( javaFieldName ) );
	}
	
	
	public String getFieldNameForJavaField( String javaFieldName , ConnectionProvider c )
	{
		// Example: "userID" maps to "UserID", then to the default column "USERID".
		return getFieldName( ( (String) javaToBONameMapping.get( javaFieldName ) ) , c );
	}
	
	
	public String getTableDescription()
	{
		return "User";
	}
	
	
	public String getTableDefinition( ConnectionProvider c )
	{
		// Columns must keep the same order and types as getColumnDefinitions. Every column is NOT
		// NULL with a default; Group and Shortcuts are booleans that default to false and true.
		return new String ("CREATE TABLE " + c.getPrefix() + getTableName( c ) + " (" +
			getFieldName( "objId" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) + " DEFAULT 0" + " NOT NULL\t," +
			getFieldName( "UserID" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "String" , 50 , 0 ) + " DEFAULT ''" + " NOT NULL\t," +
			getFieldName( "UserName" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "String" , 255 , 0 ) + " DEFAULT ''" + " NOT NULL\t," +
			getFieldName( "email" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "String" , 100 , 0 ) + " DEFAULT ''" + " NOT NULL\t," +
			getFieldName( "isAdministrator" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) + " DEFAULT 'false'" + " NOT NULL\t," +
			getFieldName( "Group" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) + " DEFAULT 'false'" + " NOT NULL\t," +
			getFieldName( "GroupId" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) + " DEFAULT 0" + " NOT NULL\t," +
			getFieldName( "Shortcuts" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) + " DEFAULT 'true'" + " NOT NULL\t" +
			")");
	}
	
	
	public String[][] getColumnDefinitions( ConnectionProvider c )
	{
		// Each row is then replaced by a five-entry array: column name, SQL type, default text,
		// NOT NULL suffix and description.
		String[][] columnDefinitions = new String[ 8 ][ 4 ];
		columnDefinitions[ 0 ] = new String []  {
			getFieldName( "objId" , c ) , 
			c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) ,
			"0",
			" NOT NULL",
			"Object Id" 
		};
		columnDefinitions[ 1 ] = new String []  {
			getFieldName( "UserID" , c ) , 
			c.getDBMapping().getSQLDefinition( "String" , 50 , 0 ) ,
			"''",
			" NOT NULL",
			"UserID" 
		};
		columnDefinitions[ 2 ] = new String []  {
			getFieldName( "UserName" , c ) , 
			c.getDBMapping().getSQLDefinition( "String" , 255 , 0 ) ,
			"''",
			" NOT NULL",
			"UserName" 
		};
		columnDefinitions[ 3 ] = new String []  {
			getFieldName( "email" , c ) , 
			c.getDBMapping().getSQLDefinition( "String" , 100 , 0 ) ,
			"''",
			" NOT NULL",
			"email adres" 
		};
		columnDefinitions[ 4 ] = new String []  {
			getFieldName( "isAdministrator" , c ) , 
			c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) ,
			"'false'",
			" NOT NULL",
			"Administrator" 
		};
		columnDefinitions[ 5 ] = new String []  {
			getFieldName( "Group" , c ) , 
			c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) ,
			"'false'",
			" NOT NULL",
			"Group" 
		};
		columnDefinitions[ 6 ] = new String []  {
			getFieldName( "GroupId" , c ) , 
			c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) ,
			"0",
			" NOT NULL",
			"GroupId" 
		};
		columnDefinitions[ 7 ] = new String []  {
			getFieldName( "Shortcuts" , c ) , 
			c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) ,
			"'true'",
			" NOT NULL",
			"Shortcuts" 
		};
		return columnDefinitions;
	}
	
	
	public Map getIndexDefinitions( ConnectionProvider c )
	{
		Map indexes = new HashMap();
		if ( c.getDBMapping().addConstraintForeignKeyColumns() )
		{
		}
		return indexes;
	}
	
	
	public Map getConstraintDefinitions( ConnectionProvider c )
	{
		Map constraints = new HashMap();
		// The key is the bare constraint name; only the SQL text adds the provider prefix.
		constraints.put( "JSQL_PK_USER" , " CONSTRAINT " + c.getPrefix() + "JSQL_PK_USER PRIMARY KEY(" + getFieldName( "objId" , c ) +  ")" );
		return constraints;
	}
	
	
	public String[][] getRelationColomnPairs( String javaVariableName , ConnectionProvider c )
	{
		return (String[][]) null;
	}
	
	
	/**
	 * The selector string picks which half of the join path comes back, as one pair of prefixed
	 * table.column names. "TAT" pairs USER's objId with USRINSTAPP.USEROBJID, and "FAT" pairs
	 * USRINSTAPP.INSAPOBJID with the installed-apps table's objId. Any other combination returns
	 * null, and a null javaVariableName throws NullPointerException.
	 */
	public String[][] getManyToManyColomnPairs( String javaVariableName , ConnectionProvider c , String associatedTableName )
	{
		if ( javaVariableName.equals( "installedApps" ) && "TAT".equals(associatedTableName) ) 
		{
			return new String[][] 
		{
				{ c.getPrefix() + getTableName( c ) + "." + getFieldName( "objId" , c )  ,
				c.getPrefix() + getTableName( "USRINSTAPP" , c ) + "." + getFieldName( "USEROBJID" , "USRINSTAPP" , c ) } } ;
		
		}else if ( javaVariableName.equals( "installedApps" ) && "FAT".equals(associatedTableName) )
		{
			return new String[][] 
			{
					{ c.getPrefix() + getTableName( "USRINSTAPP" , c ) + "." + getFieldName( "INSAPOBJID" , "USRINSTAPP" , c ) ,
					c.getPrefix() + PersistenceMetaDataInstalledApps.getInstance().getTableName( c ) + "." + PersistenceMetaDataInstalledApps.getInstance().getFieldName( "objId" , c ) } } ;
			
		}
		return (String[][]) null;
	}
	
	
	public PersistenceMetaData getRelationPersistenceMetaData( String javaVariableNameOfRelation )
	{
		return (PersistenceMetaData) relationPMDs.get( javaVariableNameOfRelation );
	}
	
	
	public String getRelationType( String javaVariableNameOfRelation )
	{
		return (String) relationType.get( javaVariableNameOfRelation );
	}
	
	
	public String getRelationMultiplicity( String javaVariableNameOfRelation )
	{
		return (String) relationMultiplicity.get( javaVariableNameOfRelation );
	}
	
	
	public String getAssociationTableName( String javaVariableNameOfRelation , ConnectionProvider c )
	{
		// Only installedApps is registered, and it resolves through "USRINSTAPP"; any other name
		// looks up null, which getTableName then rejects with NullPointerException.
		return getTableName( (String) associatedTables.get( javaVariableNameOfRelation ) , c );
	}
	
	
	public boolean isBackwardReference( String javaVariableNameOfRelation )
	{
		return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
	}
	
	
	public Set getJavaVariableNames()
	{
		return PersistenceMetaDataUser.javaVariableNames;
	}
	
	
	public Set getJavaPKFieldNames()
	{
		return PersistenceMetaDataUser.javaPKVariableNames;
	}
	
	
	public boolean containsJavaVariable( String javaVariableName )
	{
		return javaVariableNames.contains( javaVariableName );
	}
	
	
	public boolean definesTable()
	{
		return true;
	}
	
	
	public boolean isPersistable( Object o )
	{
		// Matches the exact runtime class name, so subclasses are not accepted; a null argument
		// throws NullPointerException.
		return ( persistables.contains( o.getClass().getName() ) );
	}
	
	
	public String getClassNameConstraint(ConnectionProvider c)
	{
		return null;
	}
	
	
	public Map getAssociativeTableDefinitions(ConnectionProvider c)
	{
		// For a provider seen before, the cached map is returned, so the DDL below is built once
		// per provider and later changes to that provider's mappings are not picked up.
		Map atd = (Map)associatedTableDefinitions.get(c);
		if (atd!=null) return atd;
		atd = new HashMap();
		// Both join columns are long with 18 digits, the same type as USER's objId, and the DDL
		// gives them no default even though their column definitions list 0.
		String createInstruction = new String ("CREATE TABLE " + c.getPrefix() +getTableName( "USRINSTAPP" , c ) + " (" +
			getFieldName( "USEROBJID" , "USRINSTAPP" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) + " NOT NULL\t," +  
			getFieldName( "INSAPOBJID" , "USRINSTAPP" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) + " NOT NULL" + 
			")");
		String[][] columnDefinitions = new String[ 2 ][ 4 ];
		columnDefinitions[ 0 ] = new String []  {
				getFieldName( "USEROBJID" , "USRINSTAPP" , c ) , 
				c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) ,
				"0",
				" NOT NULL",
				"Object Id" 
			};
		columnDefinitions[ 1 ] = new String []  {
				getFieldName( "INSAPOBJID" , "USRINSTAPP" , c ) , 
				c.getDBMapping().getSQLDefinition( "long" , 18 , 0 ) ,
				"0",
				" NOT NULL",
				"Object Id" 
			};
		Map constraints = new HashMap();
		// The composite key over both columns keeps each user-to-app pair unique.
		constraints.put( "JSQL_PK_USRINSTAPP" , " CONSTRAINT " + c.getPrefix() + "JSQL_PK_USRINSTAPP PRIMARY KEY(" +  getFieldName( "USEROBJID" , "USRINSTAPP" , c ) + " , " + getFieldName( "INSAPOBJID" , "USRINSTAPP" , c ) + ") " );

		// Deleting a user removes its link rows only when the DB mapping reports cascade support;
		// otherwise no ON DELETE clause is added.
		constraints.put( "JSQL_FK_USRINSTAPP_FBO_USER" ," CONSTRAINT " + c.getPrefix() + "JSQL_FK_USRINSTAPP_FBO_USER FOREIGN KEY(" + getFieldName( "USEROBJID" , "USRINSTAPP" , c ) + ") REFERENCES " + c.getPrefix() + getInstance().getTableName( c ) + " (" + getInstance().getFieldName( "objId" , c ) + " ) " + (c.getDBMapping().cascadeDeletionSupport()?" ON DELETE CASCADE " : ""));
		
		// ON DELETE RESTRICT blocks deleting an installed app while any user still links to it.
		constraints.put( "JSQL_FK_US_TB_INSTLL_982722678" ," CONSTRAINT " + c.getPrefix() + "JSQL_FK_US_TB_INSTLL_982722678 FOREIGN KEY(" + getFieldName( "INSAPOBJID" , "USRINSTAPP" , c ) + ") REFERENCES " + c.getPrefix() + PersistenceMetaDataInstalledApps.getInstance().getTableName( c ) + " (" + PersistenceMetaDataInstalledApps.getInstance().getFieldName( "objId" , c ) + " )  " + " ON DELETE RESTRICT ");

		Map indexes = new HashMap();
		if ( c.getDBMapping().addConstraintForeignKeyColumns() )
		{
			// The statement starts with whatever getConstraintForeignKeyColumns returns, followed
			// by the prefixed index name, the table and the two columns, with INSAPOBJID first.
			indexes.put("JSQL_INDX_AT_USRINSTAPP", c.getDBMapping().getConstraintForeignKeyColumns() + " " + c.getPrefix() + "JSQL_INDX_AT_USRINSTAPP ON " + c.getPrefix() + getTableName( "USRINSTAPP" , c ) + " (" + getFieldName( "INSAPOBJID" , "USRINSTAPP" , c ) + " , " + getFieldName( "USEROBJID" , "USRINSTAPP" , c ) + ")");
		}

		// The result holds one entry keyed by the unprefixed join-table name, and this same map
		// object is both cached and returned, so a caller that changes it changes the cached copy.
		atd.put("USRINSTAPP",new AssociationMetaData( getTableName( "USRINSTAPP" , c ),columnDefinitions,createInstruction,constraints,indexes));
		associatedTableDefinitions.put(c,atd);
		return atd; 
	}
	
	
}
