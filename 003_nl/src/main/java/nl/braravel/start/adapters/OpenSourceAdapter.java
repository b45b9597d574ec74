/*
 * Extends the framework's about screen with database details, the application name and version,
 * and a job log download. getExtraInfo builds rows of group label, item label and value from
 * StartDBConfigProperties, using getDriverDescription to load the configured JDBC driver class and
 * describe it. jobLog signs on to the AS400 system named in the database URL and offers its job
 * messages as a CSV file.
 */
package nl.braravel.start.adapters;

import java.sql.Driver;

import nl.braravel.start.FixVersion;
import nl.braravel.start.StartDBConfig;
import nl.braravel.start.StartDBConfigProperties;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;

public class OpenSourceAdapter extends nl.quarara.esp.adapter.AboutAdapter {

	private static final long serialVersionUID = -2210566610854947952L;

	public OpenSourceAdapter(DataObject dob) throws Exception {
		super(dob);
	}
	
	@Override
	protected String[][] getExtraInfo() {
		String[][] extraInfo = null;
		// Each row holds group label, item label and value; all four rows share the Label.Database
		// group.
		extraInfo = new String[][] { 
				new String[] { "Label.Database", "Label.JDBCDriver", getDriverDescription() }, 
				new String[] { "Label.Database", "Label.DBURL", StartDBConfigProperties.getURL() }, 
				new String[] { "Label.Database", "Label.DBSchema", StartDBConfigProperties.getSchema() }, 
				new String[] { "Label.Database", "Label.DBUser", StartDBConfigProperties.getUser() }};

		return extraInfo;
	}

	private String getDriverDescription() {
		String driver = StartDBConfigProperties.getJDBCDriver();
		String driverDescription = null;

		try {
			// Instantiates the configured driver class; a missing class or a failed instantiation
			// makes the method return null.
			Driver driverClass = (Driver) Class.forName(driver).newInstance();
			driverDescription = driver;
			driverDescription += driverClass.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
			// Example: a compliant driver reporting major 4 and minor 2 gives the class name
			// followed by " JDBC compliant, 4.2 ".
			driverDescription += driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";
			return driverDescription;
		} catch (Exception e) {
			return null;
		}
	}

	public DataObject jobLog(DataObject dob) throws Exception{
		BinaryObject bobj = null;

		// as400
		LoginHelper loginHelper  = new LoginHelper(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()),
										         StartDBConfig.getUser(), StartDBConfig.getPassword());
		try {
			// Proceeds only when login() returns null; otherwise bobj stays null and null is
			// returned, and logout runs in finally either way.
			if (loginHelper.login() == null) {
				// Job messages are collected into a new StringBuffer, turned into bytes with the
				// platform default encoding and offered for saving as JobLog.csv.
				bobj = new BinaryObject(loginHelper.getAs400().getJobMessages(new StringBuffer()).toString().getBytes(), "application/vnd.ms-excel", dob);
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
	
	@Override
	protected String getApplicationVersion() {
		String version = "2025.01.000";
		String fixVersion = FixVersion.getFixVersion();
		// " FIX " and the fix version are appended only when FixVersion reports one.
		if (fixVersion != null) {
			version += " FIX " + fixVersion;
		}
		return version;
	}
	@Override
	protected String getApplicationName() {
		return "start";
	}
	@Override
	protected String getUserDescription() {
		// No user details are shown on this screen, so both user getters return empty strings.
		return "";
	}
	@Override
	protected String getUserId() {
		return "";
	}
}
