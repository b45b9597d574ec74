package nl.braravel.start.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import nl.quarara.jeelog.Log;
import nl.quarara.quartz.SubmittedJobHelper;

/**
 * Servlet to handle context start and stop functions
 *
 */
public class StartStopServlet extends HttpServlet {

  private static final long serialVersionUID = 926369228934743785L;
  private static final String DIRECTORY = "/tomcat/logs";
  private static String logRoot;
  private static String system;
  private static String library;
  private static String databaseUser;
  private static String databasePassword;
  private static String objectLibrary;
  private static String contextName = null;
  private static final String WEBAPP_CLASSES = "/WEB-INF/classes";
  private static String classesPath = null;

  /**
   * Start a context, starts the scheduler
   */
  public void init() throws ServletException {
    Log.info("Start being started");
    try {
      // A scheduler start failure is only printed. The context still starts.
      SubmittedJobHelper.startScheduler();
      Log.info("Quartz schedular started!");
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.info("Start started");
  }

  /**
   * Destroy a context, stops the scheduler
   */
  public void destroy() {
    try {
      SubmittedJobHelper.stopScheduler();
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.info("Start stopped");
  }

  /**
   * Get the system name from an as400 database url
   *
   * @param url
   * @return - system
   */
  private static String getSystem(String url) {
    // For example "jdbc:as400:SYS1;naming=sql" gives "SYS1", where 6 is the length of "as400:".
    // Without ";" the rest of the url is returned. A url without "as400:" gives null.
    int b1 = url.indexOf("as400:");
    if (b1 > -1) {
      int e = url.indexOf(";", b1);
      if (e == -1) {
        e = url.length();
      }
      return url.substring(b1 + 6, e);
    }
    return null;
  }

  /**
   * Return the application log file root
   *
   * @return - root directory
   */
  public static String getLogRoot() {
    return logRoot;
  }

  /**
   * Set the servlet context name, from this we derive the directory where the user property files can be stored and read The context name is combined with the classes absolute path
   *
   * @param request - parameter from servlet
   * @throws Exception
   */
  public static void setContextName(HttpServletRequest request) throws Exception {
    // Only the first call fills contextName and classesPath. Later calls return at once, because
    // the values are static and shared.
    if (contextName != null) {
      return;
    }
    contextName = request.getContextPath();
    classesPath = request.getSession().getServletContext().getRealPath(WEBAPP_CLASSES);
    makePropertiesFilesDirectory();
  }

  /**
   * Copy the property files from the external file location to the application default property locations. The property files in the webapp directory should be changed by copying the external properties files. Otherwise the changes made by users with
   * rights to edit properties, will be overwritten when the context is redeployed.
   */
  public static void copyPropertiesFiles() {
    // Both paths come from setContextName, so that method must have run first.
    copyPropertiesFiles("/home/u4c/" + contextName, classesPath);

  }

  /**
   * Copy the property files online
   *
   * @param source - root directory of the property files
   * @param dest   - root directory in the ESP system (classes directory)
   */
  private static void copyPropertiesFiles(String source, String dest) {
    FileInputStream is = null;
    FileOutputStream os = null;
    // The list is taken from the classes directory, not from source. Only .properties files that
    // already exist in the webapp are copied. Files present only in the external directory are
    // ignored.
    File[] files = new File(classesPath).listFiles();
    for (int j = 0; j < files.length; j++) {
      if (files[j].getName().endsWith(".properties")) {
        // A file missing in the external directory throws and is skipped, which leaves the webapp
        // copy unchanged.
        try {
          is = new FileInputStream(source + '/' + files[j].getName());
          os = new FileOutputStream(dest + '/' + files[j].getName());
          byte[] buffer = new byte[1024];
          int length;
          while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
          }
          is.close();
          os.close();
        } catch (Exception e) {
        } finally {
          try {
            if (is != null) {
              is.close();
            }
          } catch (Exception e) {
          }
          try {
            if (os != null) {
              os.close();
            }
          } catch (Exception e) {
          }
          is = null;
          os = null;
        }
      }
    }
  }

  /**
   * Determines the directory to be used for the connection property files and make sure it exists
   *
   * @throws Exception
   */
  private static void makePropertiesFilesDirectory() throws Exception {
    if (contextName != null) {
      String dest = "/home/u4c/" + contextName;
      File file = new File(dest);
      // mkdirs also creates missing parent directories. Existence is checked again so that a
      // failed creation surfaces as an exception.
      if (!file.exists()) {
        file.mkdirs();
        if (!file.exists()) {
          throw new Exception(dest + " could not be created");
        }
      }

    }
  }

  /**
   * Return the default library
   *
   * @return - library
   */
  public static String getLibrary() {
    return library;

  }

  /**
   * Return the default System
   *
   * @return - system
   */
  public static String getSystem() {
    return system;
  }

  /**
   * Return the default database user
   *
   * @return - databaseUser
   */
  public static String getDatabaseUser() {
    return databaseUser;
  }

  /**
   * Return the default database password
   *
   * @return - databasePassword
   */
  public static String getDatabasePassword() {
    return databasePassword;
  }

  /**
   * Return default object library
   *
   * @return - objectLibrary
   */
  public static String getObjectLibrary() {
    return objectLibrary;
  }

}
