/*
 * Extends the framework's About screen with database details and the application's name and
 * version. getExtraInfo returns rows of three strings: a group label key, an item label key and
 * the value. The values are taken from StartDBConfigProperties each time the method is called.
 */
package nl.braravel.start.adapters;

import java.sql.Driver;

import nl.braravel.start.Constants;
import nl.braravel.start.FixVersion;
import nl.braravel.start.StartDBConfigProperties;
import nl.quarara.esp.dataobject.DataObject;

public class AboutAdapter extends nl.quarara.esp.adapter.AboutAdapter {

	private static final long serialVersionUID = -2210566610854947952L;

	public AboutAdapter(DataObject object) throws Exception {
		super(object);
	}

	@Override
	protected String[][] getExtraInfo() {
		String[][] extraInfo = (String[][]) null;
		extraInfo = new String[][] {
				{ "Label.Database",
					"Label.JDBCDriver",
					getDriverDescription() } ,
					{ "Label.Database",
						"Label.DBURL",
						StartDBConfigProperties.getURL() } ,
			{ "Label.Database",
							"Label.DBSchema",
							StartDBConfigProperties.getSchema() } ,
					{ "Label.Database",
								"Label.DBUser",
								StartDBConfigProperties.getUser() } };
		return extraInfo;
	}

	/**
	 * Loads and instantiates the configured driver class to read its compliance and version; a
	 * compliant 7.2 driver gives its class name followed by " JDBC compliant, 7.2 ". Any failure,
	 * including a missing class, gives null for that row.
	 */
	private String getDriverDescription() {
		String driver = StartDBConfigProperties.getJDBCDriver();
		String driverDescription = null;
		try {
			Class clazz = Class.forName( driver );
			Driver driverClass =  ((Driver) clazz.newInstance());
			driverDescription = driver;
			driverDescription += driverClass.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
			driverDescription += driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";
		} catch ( Exception e ) {
			return null;
		}
		return driverDescription;
	}

	public String getDescription() {
		return translate( "Process.About" );
	}

	public String getShortDescription() {
		return "Process.About.short";
	}

	public String getProcessIconUrl() {
		return "info.png";
	}

	@Override
	protected String getApplicationName() {
		return Constants.APPLICATION;
	}

	/**
	 * With a fix version present, VERSION "5.0" and fix "3" give "5.0 FIX 3"; a null fix leaves
	 * VERSION unchanged.
	 */
	@Override
	protected String getApplicationVersion() {
		String version = Constants.VERSION;
		String fixVersion = FixVersion.getFixVersion();
		if ( fixVersion != null ) {
			version += " FIX " + fixVersion;
		}
		return version;
	}

	/**
	 * Both user fields return empty strings, so no user details appear.
	 */
	@Override
	protected String getUserDescription() {
		return "";
	}

	@Override
	protected String getUserId() {
		return "";
	}

}
