/*
 * Servlet context listener that checks the database settings at startup and, at shutdown, saves
 * the webapp's .properties files to a per-context directory under /home/u4c. setContextName must
 * run on a request first. It records the context path and the real path of /WEB-INF/classes in
 * static fields and creates the backup directory, and later calls do nothing. contextDestroyed
 * copies from the classes directory to the backup, while the public copyPropertiesFiles copies the
 * other way, and both rely on those static fields. Connection pools and AS400 connections are
 * closed at shutdown.
 */
package nl.braravel.start.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;

import nl.braravel.start.StartDBConfigProperties;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.util.AS400ConnectionManager;

/**
 * Application Life Cycle Listener implementation class ApplicationLifeCycleListener
 */
public class ApplicationLifeCycleListener implements ServletContextListener {

  /**
   * Context path of the first request seen; it stays null until setContextName runs, and while
   * null contextDestroyed makes no copy.
   */
  private static String        contextName     = null;
  private static final String  WEBAPP_CLASSES  = "/WEB-INF/classes";
  /**
   * Real filesystem path of /WEB-INF/classes; its listing supplies the file names for every copy
   * in either direction.
   */
  private static String        classesPath     = null;

  public void contextInitialized(ServletContextEvent ev) {
    Log.info("StartLite starting ...");
    try {
      // A validation failure is only logged, so startup still goes on and reports started.
      if (!ApplicationLifeCycleListener.settingsValid(true)) {
        throw new Exception("settings are invalid");
      }
    }
    catch (Exception e) {
      Log.error(e);
    }
    DBConnectionPool.disconnectAllPools();
    Log.info("StartLite started!");
  }

  public void contextDestroyed(ServletContextEvent ev) {
    try {
      if (ApplicationLifeCycleListener.settingsValid(false) && contextName != null) {
        String dest = "/home/u4c/" + contextName;
        File f = new File(dest);
        // The directory is created again here in case it was removed after setContextName made it.
        f.mkdirs();
        nl.braravel.start.session.ApplicationLifeCycleListener.copyPropertiesFiles(
            ApplicationLifeCycleListener.classesPath, dest);
      }
    }
    catch (Exception e) {
      Log.error(e);
    }
    AS400ConnectionManager.instance().disconnectAll();
    DBConnectionPool.disconnectAllPools();
    Log.info("StartLite stopped");
  }

  static public void setContextName(HttpServletRequest req) throws Exception {
    // Only the first request sets the paths; later calls return at once.
    if (nl.braravel.start.session.ApplicationLifeCycleListener.contextName != null) {
      return;
    }

    nl.braravel.start.session.ApplicationLifeCycleListener.contextName = req.getContextPath();
    nl.braravel.start.session.ApplicationLifeCycleListener.classesPath = req.getSession()
        .getServletContext().getRealPath(
            nl.braravel.start.session.ApplicationLifeCycleListener.WEBAPP_CLASSES);

    nl.braravel.start.session.ApplicationLifeCycleListener.makePropertiesFilesDirectory();
  }

  /**
   * Restores saved files: the source is the backup directory and the destination is the classes
   * directory.
   */
  static public void copyPropertiesFiles() {
    nl.braravel.start.session.ApplicationLifeCycleListener.copyPropertiesFiles("/home/u4c/"
        + nl.braravel.start.session.ApplicationLifeCycleListener.contextName,
        nl.braravel.start.session.ApplicationLifeCycleListener.classesPath);
  }

  /**
   * File names come from listing classesPath, not source, so only names present in the classes
   * directory are copied. A file that fails to open or copy is skipped without notice and the loop
   * moves on.
   */
  static private void copyPropertiesFiles(String source, String dest) {
    FileInputStream is = null;
    FileOutputStream os = null;
    File[] files = new File(nl.braravel.start.session.ApplicationLifeCycleListener.classesPath)
        .listFiles();
    for (int j = 0; j < files.length; j++) {
      if (files[j].getName().endsWith(".properties")) {
        try {
          is = new FileInputStream(source + "/" + files[j].getName());
          os = new FileOutputStream(dest + "/" + files[j].getName());
          // transfer bytes from in to out
          byte[] buffer = new byte[1024];
          int length;
          // read returns -1 at end of stream, so a 2500-byte file is copied in three writes of
          // 1024, 1024 and 452 bytes.
          while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
          }
          is.close();
          os.close();
        }
        catch (Exception e) {
        }
        finally {
          try {
            if (is != null) {
              is.close();
            }
          }
          catch (Exception e) {
          }
          try {
            if (os != null) {
              os.close();
            }
          }
          catch (Exception e) {
          }
          is = null;
          // Both streams are reset so the finally block of the next file cannot close them again.
          os = null;
        }
      }
    }
  }

  static private void makePropertiesFilesDirectory() throws Exception {
    if (nl.braravel.start.session.ApplicationLifeCycleListener.contextName != null) {
      String dest = "/home/u4c/" + nl.braravel.start.session.ApplicationLifeCycleListener.contextName;
      File f = new File(dest);
      // The second exists check turns a silent mkdirs failure into an exception for the caller of
      // setContextName.
      if (!f.exists()) {
        f.mkdirs();
        if (!f.exists()) {
          throw new Exception(dest + " could not be created");
        }
      }

    }
  }

  /**
   * Returns false when any of the four connection settings still equals its placeholder literal.
   * With inReInitialise true it also queries for the first User, which exercises the database
   * connection; a failure there is only printed, and the method still returns true.
   */
  static public boolean settingsValid(boolean inReInitialise) throws Exception {
    String as400Name = StartDBConfigProperties.getSystem();
    String as400UserName = StartDBConfigProperties.getUser();
    String as400Password = StartDBConfigProperties.getPassword();
    String as400LibraryName = StartDBConfigProperties.getSchema();

    if ("<SYSTEEM>".equals(as400Name) || "<BIBLIOTHEEK>".equals(as400LibraryName)
        || "<GEBRUIKER>".equals(as400UserName) || "<WACHTWOORD>".equals(as400Password)) {
      return false;
    }

    if (inReInitialise) {
      try {
        UserManagerFactory.getInstance().getFirstObject(QueryFactory.create(User.class));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
}
