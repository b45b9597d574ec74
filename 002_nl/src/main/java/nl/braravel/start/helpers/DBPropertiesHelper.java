/*
 * Reads and writes the jsql_config.properties database settings, edits the system and library
 * parts of AS/400 JDBC URLs, and checks that the configured connection values have been filled in.
 * getPropertyList turns the file into NameValuePair entries, and savePropertyList writes such a
 * list back as name=value lines built by getBytes. updateProperties stores connection settings
 * either in the suite Settings beans or in DBConfigProperties. dbPropertiesProvided validates the
 * current StartDBConfig values through dbPropertyProvided. The class is abstract and every member
 * is static.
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

public abstract class DBPropertiesHelper {

	/**
	 * The same name is opened relative to the working directory when reading, but looked up on the
	 * classpath when saving.
	 */
	public static final String FILENAME = "jsql_config.properties";

	/**
	 * Loads the file from the current working directory and copies every entry into a
	 * NameValuePair. The list order follows Properties iteration, not the order of lines in the
	 * file, and a missing file makes FileInputStream throw.
	 */
	public static List getPropertyList() throws Exception {
		File file = new File(FILENAME);
		FileInputStream fis = new FileInputStream(file);
		Properties properties = new Properties();
		try {
			properties.load(fis);
		} finally {
			// Closed in finally so the stream is released even when load fails.
			fis.close();
		}
		List list = new ArrayList(properties.size());
		Iterator iterator = properties.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			list.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
		}

		return list;
	}

	/**
	 * Bewaar de DBParameters in het configuratiebestand
	 * jsql_config.properties.
	 * 
	 * @return foutmelding, of null als het bewaren gelukt is
	 */
	public static String savePropertyList(List properties) throws Exception {

		FileOutputStream fos = null;
		String message = null;

		try {
			// Finds the file through the class loader so the copy on the classpath is overwritten.
			// url.getFile() is URL-encoded, so it is decoded with the platform file encoding
			// before opening; for example, %20 becomes a space.
			URL url = DBPropertiesHelper.class.getClassLoader().getResource(FILENAME);
			fos = new FileOutputStream(URLDecoder.decode(url.getFile(), System.getProperty("file.encoding")));
			fos.write(getBytes(properties));
		} catch (Exception e) {
			// A failure while locating, opening or writing is returned as the exception message
			// instead of being thrown; the finally block still closes the stream.
			message = e.getMessage();
			return message;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return message;
	}

	/**
	 * Zet de lijst van NameValuePairs om in een bytearray dat het
	 * jsql_config.properties moet worden.
	 * 
	 * @return byte[]
	 */
	public static byte[] getBytes(List properties) throws Exception {
		// Writes one name=value line per pair, each ending in the platform line separator, with
		// values copied as-is and no Properties escaping. For example, pairs (db_user, ABC) and
		// (db_schema, LIB) give the lines "db_user=ABC" and "db_schema=LIB".
		StringBuffer sb = new StringBuffer();

		Iterator iterator = properties.iterator();
		while (iterator.hasNext()) {
			NameValuePair pair = (NameValuePair) iterator.next();
			String name = pair.getName();
			String value = pair.getValue();

			sb.append(name);
			sb.append('=');
			sb.append(value);

			sb.append(System.getProperty("line.separator"));
		}

		if (Log.debug())
			Log.debug(sb.toString());

		// Converted with the platform default charset.
		return sb.toString().getBytes();
	}

	/**
	 * Get the host / ip of the system we've got to connect to from the given
	 * jdbc url
	 */
	public static String extractSystemFromURL(String url) {
		if (url != null) {
			// Example: for "jdbc:as400:myhost;naming=sql", b points at "as400:" and e at the first
			// ';' after it. b + 6 skips the six characters of "as400:", so "myhost" is returned.
			// Without a ';' the host runs to the end, and a null URL or one lacking "as400:" gives
			// null.
			int b = url.indexOf("as400:");
			if (b > -1) {
				int e = url.indexOf(';', b);
				if (e == -1) {
					e = url.length();
				}
				return url.substring(b + 6, e);
			}
		}
		return null;
	}

	/**
	 * Make sure to reference localhost from the jdbc url
	 */
	public static String insertLocalhostInURL(String url) {
		return insertSystemInURL(url, "localhost");
	}

	/**
	 * Uses the same bounds as extractSystemFromURL but swaps the host part for system and keeps
	 * everything from the ';' on. A URL without "as400:" comes back unchanged, and url must not be
	 * null.
	 */
	public static String insertSystemInURL(String url, String system) {
		int b = url.indexOf("as400:");
		if (b > -1) {
			int e = url.indexOf(';', b);
			if (e == -1) {
				e = url.length();
			}
			url = url.substring(0, b + 6) + system + url.substring(e);
		}
		return url;
	}

	public static String insertLibraryInURL(String url, String library) {
		// Replaces the text after "package library=" (16 characters) up to the next ';' or the
		// end. Example: "...;package library=OLD;x=1" with library NEW becomes "...;package
		// library=NEW;x=1". The URL is unchanged when the key is absent, and url must not be null.
		int b = url.indexOf("package library=");
		if (b > -1) {
			int e = url.indexOf(';', b);
			if (e == -1) {
				e = url.length();
			}
			url = url.substring(0, b + 16) + library + url.substring(e);
		}
		return url;
	}

	/**
	 * If the suite has application settings for "start", the whole Settings bean is loaded,
	 * updated and saved. Otherwise the four values are set in DBConfigProperties under "start"
	 * with the keys db_url, db_schema, db_user and db_password.
	 */
	public static void updateProperties(String url, String schema, String user, String password) throws Exception {
		// Als de start applicatie zijn settings uit de beans haalt moeten
		// deze daar worden aangepast
		if (Suite.getApplicationSettings("start") != null) {
			Settings s = Settings.load();
			DatabaseConnectionSettings connectionSettings = s.getDatabaseConnectionSettings("start");

			connectionSettings.setUrl(url);
			connectionSettings.setSchema(schema);
			connectionSettings.setUser(user);
			connectionSettings.setPassword(password);
			Settings.save(s);
		}
		// Anders moet de DBConfigProperties gebruikt worden, om de applicatie
		// settings up-to-date te houden.
		else {
			DBConfigProperties dBConfigProperties = DBConfigProperties.getInstance();
			dBConfigProperties.setProperty("start", "db_url", url);
			dBConfigProperties.setProperty("start", "db_schema", schema);
			dBConfigProperties.setProperty("start", "db_user", user);
			dBConfigProperties.setProperty("start", "db_password", password);
		}

	}

	/**
	 * #@$ <SYSTEEM> <GEBRUIKER> <WACHTWOORD>
	 * 
	 * @return true als alles goed
	 */
	public static boolean dbPropertiesProvided() {
		// #@$ <SYSTEEM>?extended metadata=true;libraries=<BIBLIOTHEEK>
		if (!dbPropertyProvided(StartDBConfig.getJDBCDriver(), "#@$")) {
			// The checks run in order and stop at the first failure, logging one warning and
			// returning false. The driver is checked first, then the URL must contain neither
			// "<SYSTEEM>" nor "<BIBLIOTHEEK>", and then user and password must not still hold
			// "<GEBRUIKER>" or "<WACHTWOORD>".
			Log.warn("JDBC Driver not provided");
			return false;
		}
		else if (!dbPropertyProvided(StartDBConfig.getURL(), "<SYSTEEM>")) {
			Log.warn("JDBC URL not provided or contains invalid content:" + StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getURL(), "<BIBLIOTHEEK>")) {
			Log.warn("JDBC URL not provided or contains invalid content:" + StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getURL(), "<BIBLIOTHEEK>")) {
			Log.warn("JDBC Schema not provided or contains invalid content:" + StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getUser(), "<GEBRUIKER>")) {
			Log.warn("JDBC USER not provided or contains invalid content:" + StartDBConfig.getURL());
			return false;
		} else if (!dbPropertyProvided(StartDBConfig.getPassword(), "<WACHTWOORD>")) {
			Log.warn("JDBC PASSWORD not provided or contains invalid content:" + StartDBConfig.getURL());
			return false;
		}
		// Reached only when every check above passes.
		return true;
	}

	public static boolean dbPropertyProvided(String dbProp, String standardContent) {
		// A value counts as provided when it is non-null, not blank after trimming, and does not
		// contain standardContent anywhere. Example: "  " fails, "jdbc:as400:<SYSTEEM>" fails
		// against "<SYSTEEM>", and "jdbc:as400:host1" passes.
		if (dbProp != null && dbProp.trim().length() > 0 && dbProp.indexOf(standardContent) < 0) {
			return true;
		}
		return false;
	}
}
