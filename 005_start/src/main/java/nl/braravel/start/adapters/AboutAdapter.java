/*
 * Extends the framework's About screen with database connection details, the application version
 * plus any fix version, and a download of the job log. The constructor registers a jobLog action
 * bound by class and method name, which leads back to the jobLog method here. getExtraInfo
 * supplies rows of category key, label key and value, taken from the configured connection
 * settings.
 */
package nl.braravel.start.adapters;

import java.sql.Driver;

import nl.braravel.start.Constants;
import nl.braravel.start.FixVersion;
import nl.braravel.start.StartDBConfig;
import nl.braravel.start.StartDBConfigProperties;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;

public class AboutAdapter extends nl.quarara.esp.adapter.AboutAdapter
{
  private static final long serialVersionUID = -2210566610854947952L;

  public AboutAdapter(DataObject object) throws Exception
  {
    super(object);
    // The action refers to this class name and the method name "jobLog", so renaming either breaks
    // the download.
    Action jobLog = new Action("jobLog").setAdapter(AboutAdapter.class.getName()).setMethod("jobLog");
    jobLog.setIsDownloadAction(true);
    addAction(jobLog);
  }

  @Override
  protected String[][] getExtraInfo()
  {
    String[][] extraInfo = null;

    // Each row is category key, label key and value; the driver value is null when the driver
    // cannot be loaded.
    extraInfo = new String[][]{{"Label.Database", "Label.JDBCDriver", getDriverDescription()},
        { "Label.Database", "Label.DBURL", StartDBConfigProperties.getURL() },
        { "Label.Database", "Label.DBSchema", StartDBConfigProperties.getSchema() },
        { "Label.Database", "Label.DBUser", StartDBConfigProperties.getUser() } };
    return extraInfo;
  }

  private String getDriverDescription()
  {
    String driver = StartDBConfigProperties.getJDBCDriver();
    String driverDescription = null;
    try
    {
      // Loads and instantiates the configured driver class by reflection; any failure, such as an
      // unknown class or a class that is not a Driver, turns the whole description into null.
      Driver driverClass = (Driver) Class.forName(driver).newInstance();
      driverDescription = driver;
      // For a compliant driver reporting version 9.4 the result reads "<driver class> JDBC
      // compliant, 9.4 ".
      driverDescription += driverClass.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
      driverDescription += driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";
    }
    catch (Exception e)
    {
      return null;
    }
    return driverDescription;
  }

  public DataObject jobLog(DataObject object) throws Exception
  {
    BinaryObject bobj = null;
    // Connects with the system parsed from the StartDBConfig URL and that configuration's user and
    // password; a null result from login is treated as success.
    LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()),
        StartDBConfig.getUser(), StartDBConfig.getPassword());
    if (loginHelper.login() == null)
    {
      try
      {
        // The job messages are collected into a buffer, encoded with the platform default charset,
        // and offered as a download named JobLog.csv.
        bobj = new BinaryObject(loginHelper.getAs400().getJobMessages(new StringBuffer()).toString().getBytes(),
            "application/vnd.ms-excel", object);
        bobj.openSaveAsDialog("JobLog.csv");
      }
      catch (Exception e)
      {
        // Logs out before rethrowing so the session is closed on the error path as well.
        loginHelper.logout();
        throw e;
      }
    }
    // Also runs after a failed login, in which case no download exists and null is returned.
    loginHelper.logout();
    return bobj;
  }

  public String getDescription()
  {
    return translate("Process.About");
  }

  public String getShortDescription()
  {
    // Returns the untranslated key "Process.About.short".
    return "Process.About" + ".short";
  }

  public String getProcessIconUrl()
  {
    return "info.png";
  }

  protected String getApplicationName()
  {
    return Constants.APPLICATION_NAME;
  }

  protected String getApplicationVersion()
  {
    String version = Constants.VERSION;
    String fixVersion = FixVersion.getFixVersion();
    if (fixVersion != null)
    {
      // With a fix version of 3 this yields "2021.01.002 FIX 3".
      version += " FIX " + fixVersion;
    }
    return version;
  }

  protected String getUserDescription()
  {
    return "";
  }

  protected String getUserId()
  {
    return "";
  }
}
