/*
 * Moves JSQL connection settings between a properties file, a name/value list and the runtime
 * configuration. getPropertyList reads the file into NameValuePair objects, and savePropertyList
 * writes such a list back through getBytes. getBytes escapes backslashes so values read back as
 * written. The URL helpers find or replace the system after "as400:" and the value after "package
 * library=", each segment ending at the next ';' or the end of the string. updateProperties stores
 * new settings, and dbPropertiesProvided rejects settings that are empty or still hold placeholder
 * text.
 */
package nl.braravel.start.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nl.braravel.start.StartDBConfig;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.suite.beans.DatabaseConnectionSettings;
import nl.quarara.suite.beans.Settings;
import nl.quarara.util.NameValuePair;
import nl.quarara.vegas.suite.Suite;

/**
 * Helps with the export and import of properties for JSQL.
 */
public abstract class DBPropertiesHelper {

	/**
	 * Resolved against the working directory when read, but located through the class loader when
	 * saved.
	 */
	public static final String FILENAME = "jsql_config.properties";

	public static List getPropertyList() throws Exception {
		File file = new File(FILENAME);
		FileInputStream fis = new FileInputStream(file);
		Properties properties = new Properties();
		try {
			properties.load(fis);
		} finally {
			fis.close();
		}

		// Entries come out in the Properties hash order, not file order.
		List list = new ArrayList(properties.size());
		Iterator iterator = properties.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			list.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
		}
		return list;
	}

	public static String savePropertyList(List properties) throws Exception {
		String message = null;
		FileOutputStream fos = null;
		try {
			// Any failure, including a resource that cannot be found, is caught and its message
			// returned; null means the file was written.
			URL url = DBPropertiesHelper.class.getClassLoader().getResource(FILENAME);
			fos = new FileOutputStream(URLDecoder.decode(url.getFile(), System.getProperty("file.encoding")));
			fos.write(getBytes(properties));
		} catch (Exception e) {
			message = e.getMessage();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return message;
	}

	public static byte[] getBytes(List properties) throws Exception {

		StringBuffer sb = new StringBuffer();
		Iterator iterator = properties.iterator();
		while (iterator.hasNext()) {
			NameValuePair pair = (NameValuePair) iterator.next();
			String name = pair.getName();
			String value = pair.getValue();
			sb.append(name);
			sb.append('=');
			sb.append(escapeBackslashes(value));
			sb.append(System.getProperty("line.separator"));
		}
		if (Log.debug()) {
			Log.debug("properties written: " + properties.size());
		}
		// Names are written unescaped, and the bytes use the platform default charset. Example:
		// db_url with value C:\lib becomes db_url=C:\\lib. A null value is appended as the text
		// null.
		return sb.toString().getBytes();
	}

	/**
	 * Doubles each backslash, so that Properties.load reads the value back as written.
	 */
	public static String escapeBackslashes(String s) {
		return s == null ? s : s.replace("\\", "\\\\");
	}

	public static String extractSystemFromURL(String url) {
		if (url != null) {
			int start = url.indexOf("as400:");
			if (start > -1) {
				// Example: jdbc:as400:SYS1;naming=system yields SYS1. Without a ';' the rest of
				// the URL is taken. Null comes back when the URL is null or has no as400: marker.
				int end = url.indexOf(';', start);
				if (end == -1) {
					end = url.length();
				}
				return url.substring(start + "as400:".length(), end);
			}
		}
		return null;
	}

	public static String insertLocalhostInURL(String url) {
		return insertSystemInURL(url, "localhost");
	}

	public static String insertSystemInURL(String url, String system) {
		int start = url.indexOf("as400:");
		if (start > -1) {
			int end = url.indexOf(';', start);
			if (end == -1) {
				end = url.length();
			}
			// Example: jdbc:as400:OLD;naming=system with NEW gives jdbc:as400:NEW;naming=system. A
			// URL without the marker is returned unchanged; url must not be null.
			url = url.substring(0, start + "as400:".length()) + system + url.substring(end);
		}
		return url;
	}

	public static String insertLibraryInURL(String url, String library) {
		int start = url.indexOf("package library=");
		if (start > -1) {
			int end = url.indexOf(';', start);
			if (end == -1) {
				end = url.length();
			}
			// Example: x;package library=OLD;y=1 with LIB gives x;package library=LIB;y=1.
			url = url.substring(0, start + "package library=".length())
					+ library + url.substring(end);
		}
		return url;
	}

	public static void updateProperties(String url, String schema, String user, String password) throws Exception {
		// When the suite has settings for "start", the whole settings object is loaded, changed
		// and saved; otherwise the four values are set on DBConfigProperties.
		if (Suite.getApplicationSettings("start") != null) {
			Settings settings = Settings.load();
			DatabaseConnectionSettings databaseConnectionSettings = settings.getDatabaseConnectionSettings("start");
			databaseConnectionSettings.setUrl(url);
			databaseConnectionSettings.setSchema(schema);
			databaseConnectionSettings.setUser(user);
			databaseConnectionSettings.setPassword(password);
			Settings.save(settings);
		} else {
			DBConfigProperties dbConfigProperties = DBConfigProperties.getInstance();
			dbConfigProperties.setProperty("start","db_url", url);
			dbConfigProperties.setProperty("start","db_schema", schema);
			dbConfigProperties.setProperty("start","db_user", user);
			dbConfigProperties.setProperty("start","db_password", password);
		}
	}

	public static boolean dbPropertiesProvided() {
		// properties that are missing or still contain a placeholder are invalid
		if (!dbPropertyProvided(StartDBConfig.getJDBCDriver(), "#@$")) {
			Log.warn("JDBC Driver not provided");
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getURL(), "<SYSTEEM>")) {
			Log.warn("JDBC URL not provided or contains invalid content:"
					+ StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getURL(), "<BIBLIOTHEEK>")) {
			Log.warn("JDBC URL not provided or contains invalid content:"
					+ StartDBConfig.getURL());
			return false;
		}  else if (!dbPropertyProvided(StartDBConfig.getURL(), "<BIBLIOTHEEK>")) {
			Log.warn("JDBC Schema not provided or contains invalid content:"
					+ StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getUser(), "<GEBRUIKER>")) {
			Log.warn("JDBC USER not provided or contains invalid content:"
					+ StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getPassword(), "<WACHTWOORD>")) {
			Log.warn("JDBC PASSWORD not provided or contains invalid content:"
					+ StartDBConfig.getURL());
			return false;
		}
		return true;
	}

	public static boolean dbPropertyProvided(String value, String invalidContent) {
		boolean provided = (value != null && value.trim().length() > 0);
		// Examples: null or blank gives false; a value containing invalidContent, such as
		// jdbc:as400:<SYSTEEM> checked for <SYSTEEM>, gives false; jdbc:as400:SYS1 gives true.
		return provided ? value.indexOf(invalidContent) < 0 : false;
	}
}
