/*
 * Stand-in for the web framework's ESPUserContext (nl.quarara.esp): what is known of the user of the request
 * being handled.
 */
package nl.quarara.esp.servlet;

import java.util.Locale;

import nl.quarara.esp.dataobject.DataObject;

public class ESPUserContext
{
	/** The locale of the current request (the browser's), or the default one outside a request. */
	public static Locale getLocale()
	{
		DataObject object = ESPSessionContext.getDataObject();
		Locale locale = object == null ? null : object.getLocale();
		return locale == null ? Locale.getDefault() : locale;
	}
}
