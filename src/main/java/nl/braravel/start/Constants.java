/*
 * Holds the setting key names and a cached Properties built from built-in defaults plus the stored
 * application settings, and reads typed values from it. The first getProperties call loads the
 * cache and later calls reuse it; setProperties replaces the cache and writes every key back to
 * the settings store through findOrCreate. Each getter falls back to a value of its own when a key
 * is absent. The static properties field is the only state shared between these methods.
 */
package nl.braravel.start;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import nl.braravel.start.db.ApplicationSetting;
import nl.braravel.start.db.ApplicationSettingManager;
import nl.braravel.start.db.ApplicationSettingManagerFactory;
import nl.quarara.esp.uiobjects.UserMessageException;

public class Constants
{

	public static final String VERSION = "2025.01.001";
	
    public static final String APPLICATION_NAME
        = "start";
    public static final String APPLICATION = APPLICATION_NAME;
    public static final String ADMIN = "APPSYSBEH";
    
    /**
     * Shared by every getter; null until the first getProperties or setProperties call fills it.
     */
    private static Properties properties = null;
 
    public static final String SAVEPASSWORD
    	= "savePassword";
    public static final String SAVEUSER
	= "saveUser";
    public static final String REFRESH_INTERVAL
	= "refreshInterval";
    public static final String BASEAPPLICATION
	= "baseApplication";
    public static final String REPORTFOLDER
	= "reportFolder";
    public static final String MAILSERVER
        = "mailserver";        
    public static final String MAILPORT
    	= "mailport";
    public static final String DEFAULTMAIL
    	= "defaultMail";
    
    public final static String FIS2000 = "FIS2000";    
    public final static String FMS = "FMS";    
    public static final String EOL
    	= System.getProperty( "line.separator" );
    public static final String LANG
			= "nl.quarara.start.ui";
    
	/**
	 * @return properties
	 * @throws Exception
	 */
	public static Properties getProperties() throws Exception
	{
		// Loads only once: defaults go in first and stored settings are put over them, so a stored
		// saveUser of "false" replaces the default "true".
		if ( properties == null )
		{
			Properties loaded = getDefaultProperties();
			Iterator it = ApplicationSettingManagerFactory.getInstance().getCollection( null ).iterator();
			while ( it.hasNext() )
			{
				ApplicationSetting applicationSetting = ( ApplicationSetting ) it.next();
				loaded.put( applicationSetting.getName(), applicationSetting.getValue() );
			}
			// Assigned only after the whole load succeeds, so a failing lookup leaves the cache
			// null and the next call tries again.
			properties = loaded;
		}
			
			
		return properties;
	}
    
    private static Properties getDefaultProperties() {
    	Properties properties = new Properties();
    	properties.put( SAVEUSER, "true" ); // default true!
    	properties.put( SAVEPASSWORD, "true" );// default true!
    	return properties;
    }

	/**
	 * @param _properties
	 * @throws Exception
	 */
	public static void setProperties( Hashtable _properties ) throws Exception
	{
		// Passing the cached object itself skips the replacement, but the write-back loop below
		// still runs.
		if ( properties != _properties )
		{
			// A Properties argument becomes the cache by reference. Any other Hashtable is copied
			// over fresh defaults, so saveUser and savePassword stay present when the argument
			// lacks them.
			if ( _properties instanceof Properties)
			{
				properties = ( Properties ) _properties;
			}
			else {
				properties = getDefaultProperties();
				properties.putAll( _properties );
			}		
		}
		ApplicationSettingManager applicationSettingManager = ApplicationSettingManagerFactory
			.getInstance();
		// Every key, defaults included, is stored; findOrCreate adds settings that do not exist
		// yet. Properties.getProperty yields null for a value that is not a String.
		Iterator it = properties.keySet().iterator();
		while ( it.hasNext() )
		{
			// Assumes all keys are Strings; any other key type fails this cast.
			String propertyName = ( String ) it.next();
			ApplicationSetting applicationSetting = applicationSettingManager
				.findOrCreate( propertyName );
			applicationSetting.setValue( properties
				.getProperty( propertyName ) );
		}
	}

	/**
	 * @return
	 * @throws Exception 
	 */
	public static String getSaveUser() throws Exception
	{
		// Gives "" only when the key was removed, because the defaults always supply "true".
		return getProperties().getProperty( SAVEUSER, "" ); 
	}
	
	/**
	 * @return
	 * @throws Exception 
	 */
	public static String getSavePassword() throws Exception
	{
		return getProperties().getProperty( SAVEPASSWORD, "" ); 
	}

	/**
	 * @return
	 * @throws Exception 
	 */
	public static int getRefreshInterval() throws Exception
	{
		// A missing key gives 0; a value that is not an integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt( getProperties().getProperty( REFRESH_INTERVAL, "0" ) ); 
	}
    
    public static String getMailserver() throws Exception {
        return getProperties().getProperty( MAILSERVER , "" );
    }        
    
	public static String getMailPort() throws Exception {
		return getProperties().getProperty( MAILPORT, "" );
	}

	public static String getDefaultMail() throws Exception {
		return getProperties().getProperty( DEFAULTMAIL, "" );
	}
    
    
	/**
	 * @return reporttfolder
	 * @throws Exception
	 */
	public static String getReportFolder() throws Exception
	{
		final String basePath = getProperties().getProperty(
			REPORTFOLDER, "" );
		// A blank or whitespace-only folder stops the caller with a user message carrying this
		// text key.
		if ( basePath == null || basePath.trim().length() == 0 )
		{
			throw new UserMessageException(
				"msg-no-reportfiles-path-specified" );
		}
		// Appends the separator only when it is missing: on Unix, "reports" becomes "reports/" and
		// "reports/" stays the same.
		return ( basePath.endsWith( File.separator ) ? basePath
			: basePath + File.separator );
	}
}
