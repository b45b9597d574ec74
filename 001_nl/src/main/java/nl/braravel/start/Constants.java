/*
 * Holds application-wide constant strings and a single static Properties cache that every typed
 * getter reads through getProperties. The cache is filled once, under the class lock, from
 * built-in defaults (save user and save password both "true") with the stored application settings
 * from ApplicationSettingManagerFactory laid over them. setProperties replaces the cache and
 * writes each of its keys back as a stored setting.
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

public class Constants {

	public final static String VERSION = "2025.01.000";
	public final static String APPLICATION_NAME = "start";
	public final static String APPLICATION = "start";
	public final static String ADMIN = "APPSYSBEH";
	/**
	 * Shared cache; stays null until getProperties loads it or setProperties assigns it.
	 */
	private static Properties properties = null;

	public final static String SAVEPASSWORD = "savePassword", SAVEUSER = "saveUser", REFRESH_INTERVAL = "refreshInterval", BASEAPPLICATION = "baseApplication", REPORTFOLDER = "reportFolder";

	// APPLICATIESYSTEMEN
	public static final String FIS2000 = "FIS2000";
	public static final String FMS = "FMS";

	public static final String EOL = System.getProperty("line.separator");
	public static final String LANG = "nl.quarara.start.ui";

	/**
	 * Stored settings are put after the defaults, so a stored saveUser of "false" replaces the
	 * default "true". The field is assigned only after the loop, so a failed load leaves it null
	 * and the next call retries.
	 */
	public static synchronized Properties getProperties() throws Exception {
		if (properties == null) {
			Properties loaded = getDefaultProperties();
			Iterator iterator = ApplicationSettingManagerFactory.getInstance().getCollection(null).iterator();
			while (iterator.hasNext()) {
				ApplicationSetting setting = (ApplicationSetting) iterator.next();
				loaded.put(setting.getName(), setting.getValue());
			}
			properties = loaded;
		}
		return properties;
	}

	/**
	 * Returns a new object on each call, so callers may change it without touching other copies.
	 */
	private static Properties getDefaultProperties() {
		Properties props = new Properties();
		props.put(SAVEUSER, Boolean.toString(true));
		props.put(SAVEPASSWORD, Boolean.toString(true));
		return props;
	}

	/**
	 * A Properties argument becomes the cache itself, not a copy; any other Hashtable is merged
	 * over fresh defaults. Every key is then saved through findOrCreate, and a key that is not a
	 * String throws ClassCastException.
	 */
	public static void setProperties(Hashtable _properties) throws Exception {
		if (properties != _properties) {
			if (_properties instanceof Properties) {
				properties = (Properties) _properties;
			} else {
				properties = getDefaultProperties();
				properties.putAll(_properties);
			}
		}
		ApplicationSettingManager applicationSettingManager = ApplicationSettingManagerFactory.getInstance();
		Iterator iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String propertyName = (String) iterator.next();
			applicationSettingManager.findOrCreate(propertyName).setValue(properties.getProperty(propertyName));
		}
	}

	public static String getSaveUser() throws Exception {
		// Yields "true" from the defaults unless a stored setting says otherwise.
		return getProperties().getProperty(SAVEUSER, "");
	}

	public static String getSavePassword() throws Exception {
		return getProperties().getProperty(SAVEPASSWORD, "");
	}

	public static int getRefreshInterval() throws Exception {
		// An unset interval gives 0; a non-numeric value throws NumberFormatException.
		return Integer.parseInt(getProperties().getProperty(REFRESH_INTERVAL, "0"));
	}

	public static String getReportFolder() throws Exception {
		String basePath = getProperties().getProperty(REPORTFOLDER, "");
		// A blank or whitespace-only folder raises a user message; otherwise a separator is
		// appended when missing, so "/data/reports" becomes "/data/reports/" on Unix.
		if ((basePath == null) || (basePath.trim().length() == 0)) {
			throw new UserMessageException("msg-no-reportfiles-path-specified");
		} else if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return basePath;
	}

}
