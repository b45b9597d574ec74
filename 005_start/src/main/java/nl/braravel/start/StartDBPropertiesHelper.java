package nl.braravel.start;

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;

import nl.quarara.jeelog.Log;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

/**
 * This helper maps the jsql_config.properties file onto a list of {@link NameValuePair} objects.<br>
 * Static methods are provided to load and save this list into and from the jsql_config.properties file.
 */
public abstract class StartDBPropertiesHelper
{
  private static String system;
  private static String library;
  private static String user;
  private static String password;
  private static String url;
  public static final String FILENAME = "jsql_config.properties";

  /**
   * Reads the content of the jsql_config.properties file and returns a list of name-value pairs ({@link NameValuePair}
   * objects) containing the property names and their values of the jsql_config.properties file.
   * 
   * @return The list of property name-value pairs.
   * @throws Exception In case of an error.
   */
  public static List getPropertyList() throws Exception
  {
    Properties properties = PropertiesHelper.getProperties(FILENAME);

    List list = new ArrayList(properties.size());

    Iterator iterator = properties.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry) iterator.next();
      list.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
    }
    return list;
  }

  /**
   * Saves the supplied list of name-value pairs ({@link NameValuePair} objects) into the jsql_config.properties file.
   * Any pre-existing property in the jsql_config.properties file will be deleted.
   * 
   * @param properties The list of property names and their values to save into the jsql_config.properties file.
   * @return null if successful, or else a string describing the error occurred.
   * @throws Exception If an error occurs.
   */
  public static String savePropertyList(List properties) throws Exception
  {
    String message = null;
    FileOutputStream fos = null;

    try
    {
      URL url = StartDBPropertiesHelper.class.getClassLoader().getResource(FILENAME);
      fos = new FileOutputStream(URLDecoder.decode(url.getFile(), System.getProperty("file.encoding")));
      if (fos == null)
      {
        return "file_not_found: " + FILENAME;
      }

      fos.write(getBytes(properties, false));
    }
    catch (Exception e)
    {
      message = e.getMessage();
    }
    finally
    {
      if (fos != null)
      {
        fos.close();
      }
    }
    return message;
  }

  public static byte[] getBytes(List properties, boolean localhost) throws Exception
  {
    StringBuffer sb = new StringBuffer();
    // Same content for the debug log, with the password masked
    StringBuffer logSb = new StringBuffer();

    Iterator iterator = properties.iterator();
    while (iterator.hasNext())
    {
      NameValuePair pair = (NameValuePair) iterator.next();
      String name = pair.getName();
      String value = pair.getValue();

      sb.append(name);
      sb.append('=');
      int valueStart = sb.length();

      if ("db_url".equals(name) && localhost && !"localhost".equals(getSystem(value)))
      {
        sb.append(replaceSystemByLocalhost(value));
      }
      else
      {
        sb.append(value);
      }
      logSb.append(name).append('=').append("db_password".equals(name) ? "********" : sb.substring(valueStart))
          .append(Constants.EOL);
      sb.append(Constants.EOL);
    }

    if (Log.debug())
    {
      Log.debug(logSb.toString());
    }

    return sb.toString().getBytes();
  }

  public static void getProperties() throws Exception
  {
    // Get the url from the current properties
    url = StartDBConfigProperties.getURL();
    system = StartDBConfigProperties.getSystem();
    user = StartDBConfigProperties.getUser();
    password = StartDBConfigProperties.getPassword();
    library = StartDBConfigProperties.getSchema();
  }

  private static String getSystem(String url) throws ServletException
  {
    int b = url.indexOf("as400:");
    if (b > -1)
    {
      int e = url.indexOf(";", b);
      if (e == -1)
      {
        e = url.length();
      }
      return url.substring(b + 6, e);
    }
    return null;
  }

  private static String replaceSystemByLocalhost(String url) throws ServletException
  {
    int b = url.indexOf("as400:");
    if (b > -1)
    {
      int e = url.indexOf(";", b);
      if (e == -1)
      {
        e = url.length();
      }
      return new StringBuilder(url.substring(0, b)).append("as400:localhost").append(url.substring(e)).toString();
    }
    return null;
  }

  public static String getLibrary()
  {
    return library;
  }

  public static String getSystem()
  {
    return system;
  }

  public static String getUser()
  {
    return user;
  }

  public static String getPassword()
  {
    return password;
  }

  public static String getUrl()
  {
    return url;
  }

  public static boolean settingsValid() throws Exception
  {
    getProperties();
    if (!"<SYSTEEM>".equals(system) && !"<BIBLIOTHEEK>".equals(library) && !"<GEBRUIKER>".equals(user) && !"<WACHTWOORD>".equals(password))
    {
      return true;
    }
    return false;
  }
}
