package nl.braravel.start;

import javax.servlet.ServletException;

import nl.quarara.jsql.DBConfigProperties;

public abstract class StartDBConfigProperties
{
  /**
   * @return Returns a boolean which tells if the tables should be created
   */
  public static boolean getAutoCreateTables()
  {
    return DBConfigProperties.getInstance().getAutoCreateTables("start");
  }

  /**
   * @return Returns a boolean which tells if corresponding columns should be added to existing tables
   */
  public static boolean getAutoAddColumns()
  {
    return DBConfigProperties.getInstance().getAutoAddColumns("start");
  }

  /**
   * @return Returns a boolean which tells if corresponding columns can be modified in existing tables if they do
   *         already exist
   */
  public static boolean getAutoModifyColumns()
  {
    return DBConfigProperties.getInstance().getAutoModifyColumns("start");
  }

  /**
   * @return Returns a boolean which tells if columns which do not corresponding with any attribute should be deleted.
   */
  public static boolean getAutoDropColumns()
  {
    return DBConfigProperties.getInstance().getAutoDropColumns("start");
  }

  /**
   * @return Returns the full name of the class which manages db commands
   */
  public static String getDBManager()
  {
    return DBConfigProperties.getInstance().getDBManager("start");
  }

  /**
   * @return Returns the full name of the JDBCDriver to be used.
   */
  public static String getJDBCDriver()
  {
    return DBConfigProperties.getInstance().getJDBCDriver("start");
  }

  /**
   * @return Returns the JDBC-url to the specified database
   */
  public static String getURL()
  {
    return DBConfigProperties.getInstance().getURL("start");
  }

  /**
   * @return Returns the schema name of the database
   */
  public static String getSchema()
  {
    return DBConfigProperties.getInstance().getSchema("start");
  }

  /**
   * @return Returns the user name which is used to access the specified database
   */
  public static String getUser()
  {
    return DBConfigProperties.getInstance().getUser("start");
  }

  /**
   * @return Returns the password of the user which is used to access the specified database
   */
  public static String getPassword()
  {
    return DBConfigProperties.getInstance().getPassword("start");
  }

  /**
   * @return the system specified in the url.
   */
  public static String getSystem() throws ServletException
  {
    String url = getURL();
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

  public static void setURL(String url) throws Exception
  {
    DBConfigProperties.getInstance().setProperty("start", "db_url", url);
  }

  public static void setSchema(String schema) throws Exception
  {
    DBConfigProperties.getInstance().setProperty("start", "db_schema", schema);
  }

  public static void setUser(String user) throws Exception
  {
    DBConfigProperties.getInstance().setProperty("start", "db_user", user);
  }

  public static void setPassword(String password) throws Exception
  {
    DBConfigProperties.getInstance().setProperty("start", "db_password", password);
  }
}
