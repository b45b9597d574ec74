/*
 * Listens to web application start and stop and keeps the application's .properties files backed
 * up outside the deployment. At start it checks that the database settings are not placeholders
 * and reads one user to initialise the schema, then closes all pools. setContextName must run once
 * from a request to record the context path and classes directory. Until then contextName is null,
 * so shutdown copies nothing. At stop, the properties files are copied from the classes directory
 * to /home/u4c/<context>. copyPropertiesFiles() copies them back the other way.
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

public class ApplicationLifeCycleListener implements ServletContextListener {

	/**
	 * Static and set only on the first setContextName call, so it holds one context path for the
	 * loaded class.
	 */
	private static String contextName = null;
	private static final String WEBAPP_CLASSES = "/WEB-INF/classes";
	private static String classesPath = null;

	/**
	 * Called when app starts running
	 */
	public void contextInitialized(ServletContextEvent arg0) {
		Log.info("StartLite starting ...");
		// Try to access the database to validate the settings.
		// Afterwards no connection to the server is kept.
		try {
			// Validate user and password
			if (!settingsValid(true)) {
				// This exception is caught just below and only logged, so startup goes on even
				// with placeholder settings.
				throw new Exception("settings are invalid");
			}
		} catch (Exception e) {
			Log.error(e);
		}

		// Closes the pools opened by the validation read, so no database connection is held after
		// startup.
		DBConnectionPool.disconnectAllPools();
		Log.info("StartLite started!");
	}

	/**
	 * Called when app is stopped
	 */
	public void contextDestroyed(ServletContextEvent arg0) {
		try {
			// Passing false only checks for placeholder values and does not touch the database
			// during shutdown.
			if (settingsValid(false) && contextName != null) {
				// The context path starts with a slash, so "/start" gives "/home/u4c//start",
				// which java.io.File resolves as /home/u4c/start.
				String dest = "/home/u4c/" + contextName;
				new File(dest).mkdirs();
				copyPropertiesFiles(classesPath, dest);
			}
		} catch (Exception e) {
			Log.error(e);
		}
		// Destroy connection
		AS400ConnectionManager.instance().disconnectAll();
		DBConnectionPool.disconnectAllPools();
		Log.info("StartLite stopped");
	}

	public static void setContextName(HttpServletRequest request) throws Exception {
		if (contextName != null) {
			return;
		}
		// Both paths are taken from this first request; later calls return early above and keep
		// them.
		contextName = request.getContextPath();
		classesPath = request.getSession().getServletContext().getRealPath(WEBAPP_CLASSES);
		makePropertiesFilesDirectory();
	}

	public static void copyPropertiesFiles() {
		copyPropertiesFiles("/home/u4c/" + contextName, classesPath);
	}

	private static void copyPropertiesFiles(String source, String dest) {
		FileInputStream is = null;
		FileOutputStream os = null;
		// File names always come from the classes directory, whichever direction the copy runs.
		File[] files = new File(classesPath).listFiles();
		for (int j = 0; j < files.length; j++) {
			if (files[j].getName().endsWith(".properties")) {
				try {
					is = new FileInputStream(source + "/" + files[j].getName());
					os = new FileOutputStream(dest + "/" + files[j].getName());
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1024-byte chunks until read returns no more bytes. A failure on
					// one file is ignored and the loop moves on to the next.
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
					is.close();
					os.close();
				} catch (Exception ex) {
				} finally {
					try { if (is != null) is.close(); } catch (Exception e) { }
					try { if (os != null) os.close(); } catch (Exception e) { }
				}
			}
		}
	}

	private static void makePropertiesFilesDirectory() throws Exception {
		if (contextName != null) {
			String dest = "/home/u4c/" + contextName;
			File file = new File(dest);
			if (!file.exists()) {
				file.mkdirs();
				// The result of mkdirs is confirmed by checking existence again, and failure is
				// reported as an exception.
				if (!file.exists()) {
					throw new Exception(dest + " could not be created");
				}
			}
		}
	}

	/**
	 * Do we have valid (non-default) database settings?
	 * 
	 * @param initialize
	 *            if true, initialize the esp database 
	 */
	public static boolean settingsValid(boolean initialize) throws Exception {
		String system = StartDBConfigProperties.getSystem();
		String databaseUser = StartDBConfigProperties.getUser();
		String databasePassword = StartDBConfigProperties.getPassword();
		String library = StartDBConfigProperties.getSchema();
		// Matching any one placeholder marks the settings as unedited and invalid, even if the
		// other values are real.
		if ("<SYSTEEM>".equals(system) || "<BIBLIOTHEEK>".equals(library) || "<GEBRUIKER>".equals(databaseUser)
				|| "<WACHTWOORD>".equals(databasePassword)) {
			// Default settings used 
			// So invalid
			return false;
		}

		if (initialize) {
			// Try to access the table to initialize the schema
			try {
				// Fetches a single User only to make the persistence layer set up its tables. A
				// failure is printed, and the method still returns true.
				UserManagerFactory.getInstance().getFirstObject(QueryFactory.create(User.class));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}
}
