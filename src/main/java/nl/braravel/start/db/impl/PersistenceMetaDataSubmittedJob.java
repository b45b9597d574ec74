/*
 * Describes how SubmittedJob_Impl objects map onto one database table for the jsql persistence
 * layer: column names, SQL types, defaults, primary key and descriptions. All lookup data lives in
 * static sets and maps filled once by the static initializer. The single instance returned by
 * getInstance reads those maps each time a method is called. Every physical table or column name
 * is resolved through the ConnectionProvider's OR mapping, which is handed a built-in default
 * name, and DDL text puts the provider's prefix in front of table and constraint names. No
 * relation maps are filled here, so relation lookups return null.
 */
package nl.braravel.start.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSubmittedJob implements ExtendedPersistenceMetaData
{
	/**
	 * javaVariableNames holds the lowercase Java field names reported by getJavaVariableNames and
	 * tested by containsJavaVariable; javaPKVariableNames holds the primary-key subset, here only
	 * jobNumber.
	 */
	private static Set	javaVariableNames	= new HashSet();
	private static Set	javaPKVariableNames	= new HashSet();
	/**
	 * Fully qualified class names that isPersistable accepts.
	 */
	private static Set	persistables		= new HashSet();

	private static Set										backwardReferenceVariableNames		= new HashSet();
	private static HashMap									relationType						= new HashMap();
	private static HashMap									relationMultiplicity				= new HashMap();
	/**
	 * fieldNames maps capitalized business-object names to the default column name handed to the
	 * OR mapping; fieldDescriptions uses the same keys.
	 */
	private static HashMap									fieldNames							= new HashMap();
	private static HashMap									fieldDescriptions					= new HashMap();
	/**
	 * Bridges lowercase Java field names to the capitalized keys of fieldNames, so a Java name
	 * reaches its column name in two lookups.
	 */
	private static HashMap									javaToBONameMapping					= new HashMap();
	private static HashMap									relationPMDs						= new HashMap();
	private static HashMap									associatedTables					= new HashMap();
	private static HashMap									associatedTableDefinitions			= new HashMap();
	/**
	 * Created during static initialization before the static block runs; this works because the
	 * empty constructor reads no static state and every method reads the maps only when called.
	 */
	private static PersistenceMetaData						inst								= new PersistenceMetaDataSubmittedJob();

	
	static 
	{
		persistables.add( "nl.braravel.start.db.impl.SubmittedJob_Impl" );
		javaVariableNames.add( "jobNumber" );
		javaVariableNames.add( "type" );
		javaVariableNames.add( "runTime" );
		javaVariableNames.add( "userId" );
		javaVariableNames.add( "locale" );
		javaVariableNames.add( "blocked" );
		javaPKVariableNames.add( "jobNumber" );
		fieldNames.put( "JobNumber" , "JOBNUMBER" );
		fieldNames.put( "Type" , "TYPE" );
		fieldNames.put( "Parameters" , "PARMS" );
		fieldNames.put( "RunSchedule" , "CRON" );
		fieldNames.put( "RunTime" , "RUNTIME" );
		fieldNames.put( "UserId" , "USER" );
		fieldNames.put( "Locale" , "LOCALE" );
		fieldNames.put( "Blocked" , "BLOCKED" );
		fieldDescriptions.put( "JobNumber" , "Jobnumber" );
		fieldDescriptions.put( "Type" , "Job type" );
		fieldDescriptions.put( "Parameters" , "Job parameters" );
		fieldDescriptions.put( "RunSchedule" , "Cron scheduletime " );
		fieldDescriptions.put( "RunTime" , "Runtime single job" );
		fieldDescriptions.put( "UserId" , "User id" );
		fieldDescriptions.put( "Locale" , "Job locale" );
		fieldDescriptions.put( "Blocked" , "Job is blocked" );
		javaToBONameMapping.put( "jobNumber" , "JobNumber" );
		javaToBONameMapping.put( "type" , "Type" );
		javaToBONameMapping.put( "parameters" , "Parameters" );
		javaToBONameMapping.put( "runSchedule" , "RunSchedule" );
		javaToBONameMapping.put( "runTime" , "RunTime" );
		javaToBONameMapping.put( "userId" , "UserId" );
		javaToBONameMapping.put( "locale" , "Locale" );
		javaToBONameMapping.put( "blocked" , "Blocked" );
	}

	
	/**
	 * Private, so the shared object from getInstance is the only instance.
	 */
	private PersistenceMetaDataSubmittedJob()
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
		return "SubmittedJob";
	}
	
	
	/**
	 * The given name serves as the logical table name and, uppercased, as its default physical
	 * name; a null name throws NullPointerException from toUpperCase.
	 */
	public String getTableName( String tablePrefix , ConnectionProvider c )
	{
		return c.getORMapping().getTableName( tablePrefix , tablePrefix.toUpperCase() );
	}
	
	
	public String getTableName( ConnectionProvider c )
	{
		// The OR mapping may override the logical name "SubmittedJob"; otherwise "SBMJOB" is used.
		return c.getORMapping().getTableName( "SubmittedJob" , "SBMJOB" );
	}
	
	
	public String getFieldDescription( String javaFieldName )
	{
		return (String) fieldDescriptions.get( javaFieldName );
	}
	
	
	/**
	 * For columns that are not in fieldNames, the uppercased field name is the default, e.g.
	 * "jobNumber" gives "JOBNUMBER".
	 */
	public String getFieldName( String fieldName , String tablePrefix , ConnectionProvider c )
	{
		return c.getORMapping().getTableFieldName( fieldName , tablePrefix , fieldName.toUpperCase() );
	}
	
	
	public String getFieldName( String javaFieldName , ConnectionProvider c )
	{
		// Expects the capitalized business-object name, not the Java field name; a key that
		// fieldNames lacks passes a null default to the OR mapping.
		return c.getORMapping().getTableFieldName( javaFieldName , "SubmittedJob" , (String) fieldNames.get( javaFieldName ) );
	}
	
	
	public String getFieldNameForJavaField( String javaFieldName , ConnectionProvider c )
	{
		// Two-step lookup: for example "runTime" becomes "RunTime", then the default column
		// "RUNTIME", before the OR mapping settles the final name.
		return getFieldName( ( (String) javaToBONameMapping.get( javaFieldName ) ) , c );
	}
	
	
	public String getTableDescription()
	{
		return "Submitted jobs";
	}
	
	
	public String getTableDefinition( ConnectionProvider c )
	{
		// Column order and types must match getColumnDefinitions, since both describe the same
		// table. Each SQL type comes from the DB mapping, given a Java type name, length and
		// scale, e.g. "long" with 15 digits for the job number. Parameters, RunSchedule and
		// RunTime are nullable and have no default.
		return new String ("CREATE TABLE " + c.getPrefix() + getTableName( c ) + " (" +
			getFieldName( "JobNumber" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "long" , 15 , 0 ) + " DEFAULT 0" + " NOT NULL\t," +
			getFieldName( "Type" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "int" , 3 , 0 ) + " DEFAULT 0" + " NOT NULL\t," +
			getFieldName( "Parameters" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "byte[]" , 0 , 0 ) + "\t," +
			getFieldName( "RunSchedule" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "byte[]" , 0 , 0 ) + "\t," +
			getFieldName( "RunTime" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "Timestamp" , 0 , 0 ) + "\t," +
			getFieldName( "UserId" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "String" , 10 , 0 ) + " DEFAULT '' NOT NULL\t," +
			getFieldName( "Locale" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "String" , 5 , 0 ) + " DEFAULT 'nl_NL' NOT NULL\t," +
			getFieldName( "Blocked" , c )  + " "  +  c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) + " DEFAULT 'false' NOT NULL\t" +
			")");
	}
	
	
	public String[][] getColumnDefinitions( ConnectionProvider c )
	{
		// Each row is then replaced by a five-entry array: column name, SQL type, default value
		// text (null when there is none), the NOT NULL suffix or an empty string, and the
		// description.
		String[][] columnDefinitions = new String[ 8 ][ 4 ];
		columnDefinitions[ 0 ] = new String []  {
			getFieldName( "JobNumber" , c ) , 
			c.getDBMapping().getSQLDefinition( "long" , 15 , 0 ) ,
			"0",
			" NOT NULL",
			"Jobnumber" 
		};
		columnDefinitions[ 1 ] = new String []  {
			getFieldName( "Type" , c ) , 
			c.getDBMapping().getSQLDefinition( "int" , 3 , 0 ) ,
			"0",
			" NOT NULL",
			"Job type" 
		};
		columnDefinitions[ 2 ] = new String []  {
			getFieldName( "Parameters" , c ) , 
			c.getDBMapping().getSQLDefinition( "byte[]" , 0 , 0 ) ,
			null,
			"",
			"Job parameters" 
		};
		columnDefinitions[ 3 ] = new String []  {
			getFieldName( "RunSchedule" , c ) , 
			c.getDBMapping().getSQLDefinition( "byte[]" , 0 , 0 ) ,
			null,
			"",
			"Cron scheduletime " 
		};
		columnDefinitions[ 4 ] = new String []  {
			getFieldName( "RunTime" , c ) , 
			c.getDBMapping().getSQLDefinition( "Timestamp" , 0 , 0 ) ,
			null,
			"",
			"Runtime single job" 
		};
		columnDefinitions[ 5 ] = new String []  {
			getFieldName( "UserId" , c ) , 
			c.getDBMapping().getSQLDefinition( "String" , 10 , 0 ) ,
			"''",
			" NOT NULL",
			"User id" 
		};
		columnDefinitions[ 6 ] = new String []  {
			getFieldName( "Locale" , c ) , 
			c.getDBMapping().getSQLDefinition( "String" , 5 , 0 ) ,
			"'nl_NL'",
			" NOT NULL",
			"Job locale" 
		};
		columnDefinitions[ 7 ] = new String []  {
			getFieldName( "Blocked" , c ) , 
			c.getDBMapping().getSQLDefinition( "boolean" , 0 , 0 ) ,
			"'false'",
			" NOT NULL",
			"Job is blocked" 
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
		// The map key is the bare constraint name while the SQL text carries the provider prefix,
		// so the key stays the same for every provider.
		constraints.put( "JSQL_PK_SUBMITTEDJOB" , " CONSTRAINT " + c.getPrefix() + "JSQL_PK_SUBMITTEDJOB PRIMARY KEY(" + getFieldName( "JobNumber" , c ) +  ")" );
		return constraints;
	}
	
	
	public String[][] getRelationColomnPairs( String javaVariableName , ConnectionProvider c )
	{
		// No columns pair up for relations, so any name yields null.
		return (String[][]) null;
	}
	
	
	public String[][] getManyToManyColomnPairs( String javaVariableName , ConnectionProvider c , String associatedTableName )
	{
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
		return getTableName( (String) associatedTables.get( javaVariableNameOfRelation ) , c );
	}
	
	
	public boolean isBackwardReference( String javaVariableNameOfRelation )
	{
		return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
	}
	
	
	public Set getJavaVariableNames()
	{
		return PersistenceMetaDataSubmittedJob.javaVariableNames;
	}
	
	
	public Set getJavaPKFieldNames()
	{
		return PersistenceMetaDataSubmittedJob.javaPKVariableNames;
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
		// Matches the runtime class name exactly, so a subclass of SubmittedJob_Impl is not
		// accepted; a null argument throws NullPointerException.
		return ( persistables.contains( o.getClass().getName() ) );
	}
	
	
	public String getClassNameConstraint(ConnectionProvider c)
	{
		return null;
	}
	
	
	/**
	 * There are no association tables, so each call returns a new empty map.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider c)
	{
		return new HashMap();
	}
	
	
}
