/*
 * Builds the list of menu entry keys for an application code ("ETR", "EMAP" or "DWH"). For "ETR",
 * the list also depends on which server application is configured. The constructor reads once
 * whether the logged-in AS400 system is a development machine. getMenuOptions uses that flag to
 * decide whether the caller's extra argument or the stored base application setting selects the
 * "ETR" variant. Each call builds a new list, in insertion order.
 */
package nl.braravel.start;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.util.as400.AS400Values;

public class MenuOptions
{
	/**
	 * Stays false when the constructor cannot determine it, so "ETR" then uses the configured base
	 * application.
	 */
	private boolean isDevelopmentMachine = false;

	public MenuOptions( DataObject _object ) throws Exception
	{
		// The login helper is read from the session under LoginHelper.LOGINHELPER; if it is absent
		// or any step throws, the exception is dropped and the flag keeps its default of false.
		try
		{
			isDevelopmentMachine = AS400Values
				.isDevelopmentMachine( ( ( LoginHelper ) _object
					.getSessionAttribute( LoginHelper.LOGINHELPER ) ).
    				getAs400() );
		} catch ( Exception ex )
		{
			;
		}
	}

    /**
     * application must not be null, since equals is called on it; an unrecognised code gives null
     * rather than an empty list.
     */
    public List getMenuOptions( String application, String extra) throws Exception {

        Hashtable applicationSettings = Constants.getProperties();
            // On a development machine the extra argument names the server application, so the
            // base application setting is not consulted.
            if ( application.equals("ETR") && isDevelopmentMachine ) {
            	return getEtransactionMenuOptions( extra );        	
        }
        else if ( application.equals("ETR") )
            return getEtransactionMenuOptions( (String) applicationSettings.get( Constants.BASEAPPLICATION ) );
        else if ( application.equals("EMAP") )
            return getEmappingOptions();
        else if ( application.equals("DWH") )
        	return getDWHOptions();


        return null;
    }

	private List getEtransactionMenuOptions( String serverApplication ) throws Exception
	{
        List options = new ArrayList();
        options.add("Menu.Download");
            options.add("MenuItem.DownloadDC");
        // The two download entries are added before this check, but they are lost when the
        // exception leaves the method; a null or blank server application gives the
        // "No_instellingen" message.
        if ( serverApplication == null || serverApplication.trim().equals( "" ) )
        	throw new UserMessageException( "No_instellingen" );
        // Only FMS and FIS2000 add extra download entries; FMS yields 11 entries, FIS2000 13 and
        // any other value 9.
        if ( serverApplication.equals(Constants.FMS) )   {
            options.add("MenuItem.DownloadBatch");        
            options.add("MenuItem.DownloadInfoset");        
        }
        if ( serverApplication.equals(Constants.FIS2000) )   {
        	options.add("MenuItem.DownloadGebrid");        
        	options.add("MenuItem.DownloadBanks");
        	options.add("MenuItem.DownloadForeignBanks");
        	options.add("MenuItem.DownloadInfocode");
        }
        options.add("MenuItem.Upload");
        options.add("MenuItem.Opgave_administratie");
        options.add("Menu.Maintenance");
        options.add("MenuItem.Esp-processes");
        options.add("MenuItem.edit-property");
        options.add("MenuItem.Esp-active-users");
        options.add("esp-update-application-action");

        return options;
    }

    private List getEmappingOptions() throws Exception
	{
        List options = new ArrayList();
        options.add("MenuItem.edit-property");
        options.add("MenuItem.Title.Files");
        options.add("MenuItem.Translationtables");
        options.add("MenuItem.MappingDefinitions");
        options.add("Menu.Users");
        options.add("MenuItem.UserGroups");
        options.add("MenuItem.Users");
       	options.add("Menu.Administration");
        options.add("esp-update-application-action");
        options.add("MenuItem.ActiveUsers");
        options.add("MenuItem.ConvertDefinition");
        return options;
    }
   
    private List getDWHOptions() throws Exception
   	{
           List options = new ArrayList();
           options.add("Menu.Maintenance");
           options.add("MenuItem.Applications");
           options.add("MenuItem.Warehouses");
           options.add("MenuItem.Links");
           options.add("MenuItem.Settings");
           options.add("Menu.Admin");
           options.add("esp-update-application-action");
           options.add("MenuItem.ActiveUsers");
           options.add("Menu.SystemFiles");        
           options.add("MenuItem.Import");
           options.add("MenuItem.Export");
           return options;
    }
   
    
 
   
    
}
