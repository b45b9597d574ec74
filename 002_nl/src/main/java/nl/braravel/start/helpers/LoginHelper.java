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

	public static final String AS400 = "as400";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String PASSWORD_EXPIRES = "password_expires";
	private String system;
	private String user;
	private String password;
	private transient AS400Enhanced as400;
	private int daysUntilExp;
	private boolean passwordExpired;

	public LoginHelper(String system, String user, String password) {
		this.system = system;
		this.user = user;
		this.password = password;
	}

	/**
	 * Stel een verbinding naar de AS/400 in met de ingevoerde gebruikersnaam /
	 * wachtwoord.
	 * 
	 * @return foutmelding, of null als het aanloggen gelukt is
	 */
	public String login() {

		if (Log.debug()) {
			Log.debug(system);
			Log.debug(user);
		}

		String message = null;
		try {

			// Indien we bij deze gebruiker nog niet hebben aangelogd, vragen we
			// een nieuwe AS400 object op
			if (as400 == null) {
				as400 = AS400ConnectionManager.instance().getNonNullConnection(this.system, this.user, this.password);
				daysUntilExp = as400.getDaysUntilExpiration();
				
				// Job instellen en de bibliotheeklijst aanvullen
				CommandCall cmd = new CommandCall(as400);
				try {
					cmd.run("CHGJOB INQMSGRPY(*DFT)");
					cmd.run("ADDLIBLE QGPL");
					cmd.run("ADDLIBLE " + DBConfigProperties.getInstance().getSchema("start"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException uhe) {
			message = LanguageHelper.getString("unknow_host") + ": " + system;
		} catch (AS400SecurityException e) {
			message = e.getMessage();
			setPasswordExpired(7 == e.getReturnCode());
		} catch (Exception e) {
			message = e.getMessage();
		}
		return message;
	}

	/**
	 * Sluit de verbinding naar het AS/400 systeem voor deze gebruiker af.
	 */
	public void logout() {
		if (as400 != null) {
			CommandCall cmd = new CommandCall(as400);
			try {
				cmd.run("RCLRSC LVL(*CALLER) OPTION(*NORMAL)");
			} catch (Exception e) {
				e.printStackTrace();
			}
			AS400ConnectionManager.instance().returnConnection(as400, password);
			as400 = null;
		}
	}

	/**
	 * check het userid dat is ingelogd
	 * 
	 * @return <b>true</b> als het de gebruiker APPSYSBEH betreft anders <b>false</b>
	 */
	public boolean userIsAdmin() throws Exception {
		return ("APPSYSBEH".equals(this.getUser().trim()));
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

	public String getUserDescription() throws Exception {
		return new User(this.getAs400(), this.user).getDescription();
	}

	public void setPasswordExpired(boolean passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}


}
