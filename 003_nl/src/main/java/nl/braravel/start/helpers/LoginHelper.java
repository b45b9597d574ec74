/*
 * Manages one IBM i sign-on. login opens a connection through AS400ConnectionManager and prepares
 * the job, and logout releases job resources and hands the connection back. Errors are not thrown;
 * login returns them as a message. Call getAs400 or getUserDescription only between a successful
 * login and logout.
 */
package nl.braravel.start.helpers;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.User;

import java.net.UnknownHostException;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class LoginHelper {

	public static final String LOGINHELPER = LoginHelper.class.getName();
	public static final String AS400 = "as400";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public final static String PASSWORD_EXPIRES = "password_expires";

	private String system;
	private String user;
	private String password;
	private AS400Enhanced as400;
	/**
	 * Filled by login when it connects; it stays 0 until then.
	 */
	private int daysUntilExp;
	private boolean passwordExpired;

	public LoginHelper(String system, String user, String password) {
		this.system = system;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns null on success, otherwise a message. While a connection is held, the call does
	 * nothing and returns null.
	 */
	public String login() {
		if (Log.debug()) {
			Log.debug(system);
			Log.debug(user);
		}
		String message = null;
		try {
			if (as400 == null) {
				as400=AS400ConnectionManager.instance().getNonNullConnection(system, user, password);
				daysUntilExp = as400.getDaysUntilExpiration();

				CommandCall cmd = new CommandCall(as400);
				// Job setup errors are only printed, so the login still counts as successful.
				try {
					// answer inquiry messages with their default reply
					cmd.run("CHGJOB INQMSGRPY(*DFT)");
					// add library QGPL to the library list
					cmd.run("ADDLIBLE QGPL");
					// Also adds the schema configured for "start", so its objects resolve through
					// the library list.
					cmd.run("ADDLIBLE " + DBConfigProperties.getInstance().getSchema("start"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (UnknownHostException uhe) {
			message = LanguageHelper.getString("unknow_host") + ": " + system;
		} catch (AS400SecurityException e) {
			message = e.getMessage();
			// Only return code 7 sets the flag; any other security error clears it.
			this.setPasswordExpired(7 == e.getReturnCode());
		} catch (Exception e) {
			message = e.getMessage();
		}
		return message;
	}

	public void logout() {
		if (as400 != null) {
			CommandCall cmd = new CommandCall(as400);
			try {
				cmd.run("RCLRSC LVL(*CALLER) OPTION(*NORMAL)");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The password is passed back along with the connection. The field is then cleared so
			// a later login connects again.
			AS400ConnectionManager.instance().returnConnection(as400, password);
			as400 = null;
		}
	}
	
	public boolean userIsAdmin() throws Exception {
		// check if this is a valid useradmin
			return "APPSYSBEH".equals(this.getUser().trim());	
	}

	public int getDaysUntilExpiration() {
		return daysUntilExp;
	}

	public AS400Enhanced getAs400() {
		return as400;
	}

	public String getUser() {

		return user;
	}

	/**
	 * Reads the profile through the connection from login, so call it only after login returned
	 * null.
	 */
	public String getUserDescription() throws Exception {
		return new User(getAs400(), user).getDescription();
	}

	public void setPasswordExpired(boolean passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}
}
