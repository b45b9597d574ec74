/*
 * Builds ordered lists of menu entry keys for an application code: ETR, EMAP or DWH. The EMAP and
 * DWH lists are fixed. The ETR list also depends on the base application read from the shared
 * Constants properties. Each call builds and returns a new mutable list.
 */
package nl.braravel.start;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import nl.quarara.esp.uiobjects.UserMessageException;

public class MenuOptions
{	
	/**
	 * Any application other than "ETR", "EMAP" or "DWH" yields null. A null appl throws
	 * NullPointerException.
	 */
	public static List getMenuOptions(String appl) throws Exception
	{
		// Settings are read on every call, so any exception from Constants.getProperties()
		// propagates even for EMAP or DWH.
		Hashtable applicationSettings = Constants.getProperties();
		if  (appl.equals("ETR"))
		{
			// The cast requires the stored value to be a String, or a ClassCastException is
			// thrown.
			return getEtransactionMenuOptions((String)applicationSettings.get(Constants.BASEAPPLICATION));
		}
		else
		{
			if (appl.equals("EMAP"))
				return getEmappingOptions();
			else if (appl.equals("DWH"))
				return getDWHOptions();
			else
				return null;
		}		
	}
	
	public static List getEtransactionMenuOptions(String application) throws Exception
	{
		List options = new ArrayList();
		
		// These two entries are added before the base application is checked, but a blank base
		// application discards them by throwing.
		options.add("Menu.Download");
		options.add("MenuItem.DownloadDC");
		// A missing or blank base application is refused with a user message instead of a menu.
		if (application == null || application.trim().equals(""))
			{throw new UserMessageException("No_instellingen");}
		// Matching is exact and case-sensitive. Any other base application gets only the shared
		// download, upload and maintenance items.
		if (application.equals("FMS"))
		{
			// For example, "FMS" yields 10 entries: two downloads, these two, then the six shared
			// ones. "FIS2000" yields 12 and any other value yields 8.
			options.add("MenuItem.DownloadBatch");
			options.add("MenuItem.DownloadInfoset");
		}
		if (application.equals("FIS2000"))
		{
			options.add("MenuItem.DownloadGebrid");
			options.add("MenuItem.DownloadBanks");
			options.add("MenuItem.DownloadForeignBanks");
			options.add("MenuItem.DownloadInfocode");
		}
		// The shared tail is appended in every case, so any base-specific items always sit between
		// DownloadDC and Upload.
		options.add("MenuItem.Upload");
		options.add("MenuItem.Opgave_administratie");
		options.add("Menu.Maintenance");
		options.add("MenuItem.Esp-processes");
		options.add("MenuItem.Esp-active-users");
		options.add("esp-update-application-action");
		return options;
	}
	
	public static List getEmappingOptions() throws Exception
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

	public static List getDWHOptions() throws Exception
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
