/*
 * Supplies the about screen with database settings, the JDBC driver description, the application
 * version and a job log download. getExtraInfo returns rows of group key, description key and
 * content, and the driver row comes from loading the configured driver class. jobLog logs on to
 * the host, turns the job messages into bytes and offers them as JobLog.csv.
 */
package nl.braravel.start.adapters;

import java.sql.Driver;

import nl.braravel.start.FixVersion;
import nl.braravel.start.StartDBConfig;
import nl.braravel.start.StartDBConfigProperties;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.adapter.AboutAdapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;

public class OpenSourceAdapter extends AboutAdapter {

	private static final long serialVersionUID = -2210566610854947952L;

	public OpenSourceAdapter(DataObject object) throws Exception {
		super(object);
	}

	protected String[][] getExtraInfo() {
		String[][] extraInfo = (String[][]) null;

		// 1 = Group of message
		// 2 = Description
		// 3 = Content
		extraInfo = new String[][] { { "Label.Database", "Label.JDBCDriver", getDriverDescription() }, { "Label.Database", "Label.DBURL", StartDBConfigProperties.getURL() },
				{ "Label.Database", "Label.DBSchema", StartDBConfigProperties.getSchema() }, { "Label.Database", "Label.DBUser", StartDBConfigProperties.getUser() } };

		return extraInfo;
	}

	// Describes the configured JDBC driver, or null if it cannot be loaded
	private String getDriverDescription() {
		// An instance is created because compliance and version are instance methods on Driver;
		// e.g. a compliant 4.2 driver named d gives "d JDBC compliant, 4.2 ", a non-compliant one
		// "d NOT JDBC compliant, version 4.2 ".
		String driver = StartDBConfigProperties.getJDBCDriver();
		String driverDescription = null;
		try {
			Driver driverClass = (Driver) Class.forName(driver).newInstance();

			// Set driver description
			driverDescription = driver;
			driverDescription += driverClass.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
			driverDescription += driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";

			return driverDescription;
		} catch (Exception e) {
			return null;
		}
	}

	public DataObject jobLog(DataObject object) throws Exception {
		BinaryObject bobj = null;
		// Create IBM i connection
		LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()), StartDBConfig.getUser(), StartDBConfig.getPassword());
		try {
			// A file is only produced after a successful logon; otherwise null is returned, and
			// logout runs either way.
			if (loginHelper.login() == null) {
				// The messages are sent with a spreadsheet content type under a .csv file name.
				bobj = new BinaryObject(loginHelper.getAs400().getJobMessages(new StringBuffer()).toString().getBytes(), "application/vnd.ms-excel", object);
				bobj.openSaveAsDialog("JobLog.csv");
			}
		} finally {
			loginHelper.logout();
		}
		return bobj;
	}

	public String getDescription() {
		return translate("Process.About");
	}

	public String getShortDescription() {
		return "Process.About.short";
	}

	public String getProcessIconUrl() {
		return "info.png";
	}

	protected String getApplicationName() {
		return "start";
	}

	protected String getApplicationVersion() {
		String version = "2025.01.001";
		// A non-null FixVersion value is appended, e.g. 3 gives the base version followed by " FIX
		// 3".
		String fixVersion = FixVersion.getFixVersion();
		if (fixVersion != null) {
			version += " FIX " + fixVersion;
		}
		return version;
	}

	/**
	 * The user fields on the about screen are left empty.
	 */
	protected String getUserDescription() {

		return "";
	}

	protected String getUserId() {

		return "";
	}

}
