/*
 * Holds the application's fixed identifiers and a process-wide Properties cache of application
 * settings that is built on first use. getProperties fills the cache once from built-in defaults
 * overlaid by the stored application settings. setProperties replaces or keeps the cache and then
 * writes every key back as an application setting. The typed getters read through getProperties,
 * so whichever of them runs first triggers the load.
 */
package nl.braravel.start;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import nl.braravel.start.db.ApplicationSetting;
import nl.braravel.start.db.ApplicationSettingManager;
import nl.braravel.start.db.ApplicationSettingManagerFactory;

public class Constants
{
  public final static String VERSION = "2021.01.002";  // YYYY.RELEASE.PATCH
  public final static String APPLICATION_NAME = "start";
  public final static String APPLICATION = "start";
  public final static String ADMIN = "APPSYSBEH";

  /**
   * Stays null until the first getProperties or setProperties call; after that the same object is
   * handed to every caller, so a change made through one reference is seen by all.
   */
  private static Properties properties = null;

  // Application setting 'keys'
  public static final String SAVEPASSWORD     = "savePassword";
  public static final String SAVEUSER         = "saveUser";
  public static final String REFRESH_INTERVAL = "refreshInterval";

  public static final String EOL = System.getProperty("line.separator");

  public static Properties getProperties() throws Exception
  {
    if (properties == null)
    {
      // Defaults go in first so that a stored setting with the same name overwrites them; for
      // example, a stored saveUser of false replaces the default "true".
      Properties loaded = getDefaultProperties();
      // Override the properties with the application settings
      for (Iterator iterator = ApplicationSettingManagerFactory.getInstance().getCollection(null).iterator(); iterator.hasNext();)
      {
        ApplicationSetting setting = (ApplicationSetting) iterator.next();
        loaded.put(setting.getName(), setting.getValue());
      }
      properties = loaded;
    }
    return properties;
  }

  private static Properties getDefaultProperties()
  {
    Properties props = new Properties();
    props.put(SAVEUSER, "true");
    props.put(SAVEPASSWORD, "true");
    return props;
  }

  public static void setProperties(Hashtable _properties) throws Exception
  {
    // Save application settings to the application_setting table
    if (properties != _properties)
    {
      // Only reached when a different table is passed in: a Properties instance is adopted as is,
      // while a plain Hashtable is layered over fresh defaults.
      if (_properties instanceof Properties)
      {
        properties = (Properties) _properties;
      }
      else // _properties is a Hashtable
      {
        properties = getDefaultProperties();
        properties.putAll(_properties);
      }
    }
    // Every key of the current table is persisted, including defaults the user never changed.
    ApplicationSettingManager applicationSettingManager = ApplicationSettingManagerFactory.getInstance();
    // Store every property as an application setting
    for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();)
    {
      // Properties.getProperty returns null for a value that is not a String, so such an entry is
      // stored with a null value.
      String propertyName = (String) iterator.next();
      applicationSettingManager.findOrCreate(propertyName).setValue(properties.getProperty(propertyName));
    }
  }

  // Property get methods
  public static String getSaveUser() throws Exception
  {
    return getProperties().getProperty(SAVEUSER, "");
  }

  public static String getSavePassword() throws Exception
  {
    return getProperties().getProperty(SAVEPASSWORD, "");
  }

  public static int getRefreshInterval() throws Exception
  {
    // A missing refreshInterval yields 0, and a non-numeric stored value makes parseInt throw
    // NumberFormatException.
    return Integer.parseInt(getProperties().getProperty(REFRESH_INTERVAL, "0"));
  }
}
