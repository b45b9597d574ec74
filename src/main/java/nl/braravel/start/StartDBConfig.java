/*
 * Reads the database configuration for the application key "start" through DBConfig. Each getter
 * passes the same key, covering the schema-maintenance flags, driver, URL, schema and credentials.
 */
package nl.braravel.start;

import nl.quarara.jsql.DBConfig;

public abstract class StartDBConfig
{
  /**
   * The one key every lookup uses; changing it points all getters at another application's
   * configuration.
   */
  private static String application = "start";

  public static boolean getAutoCreateTables()
  {
    return DBConfig.getAutoCreateTables(application);
  }

  public static boolean getAutoAddColumns()
  {
    return DBConfig.getAutoAddColumns(application);
  }

  public static boolean getAutoModifyColumns()
  {
    return DBConfig.getAutoModifyColumns(application);
  }

  public static boolean getAutoDropColumns()
  {
    return DBConfig.getAutoDropColumns(application);
  }

  public static String getDBManager()
  {
    return DBConfig.getDBManager(application);
  }

  public static String getJDBCDriver()
  {
    return DBConfig.getJDBCDriver(application);
  }

  public static String getURL()
  {
    return DBConfig.getURL(application);
  }

  public static String getSchema()
  {
    return DBConfig.getSchema(application);
  }

  public static String getUser()
  {
    return DBConfig.getUser(application);
  }

  public static String getPassword()
  {
    return DBConfig.getPassword(application);
  }
}
