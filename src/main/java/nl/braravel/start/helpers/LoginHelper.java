/*
 * Opens and closes one IBM i connection for a system, user and password. login() gets a connection
 * from AS400ConnectionManager, records the days until the password expires, and prepares the job.
 * It returns an error message, or null on success, and sets the expired flag from a security
 * failure. logout() undoes the setup and returns the connection with the same password. Callers
 * are expected to log in before using getAs400 or getUserDescription and to log out afterwards.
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

public class LoginHelper
{

	public static final String LOGINHELPER = LoginHelper.class.getName();

	public static final String AS400 = "as400";

	public static final String USER = "user";

	/**
	 * name of id password
	 */
	public static final String PASSWORD = "password";

	public static final String PASSWORD_EXPIRES = "password_expires";

	private String system;

	private String user;

	private String password;

	private AS400Enhanced as400;

	/**
	 * Filled in only by a successful login(). Until then it stays 0.
	 */
	private int daysUntilExp;

	private boolean passwordExpired;

	/**
	 * The constructor.
	 */
	public LoginHelper(String system, String user, String password) 
	{
		this.system = system;
		this.user = user;
		this.password = password;
	}

	/**
	 * Aanmelden
	 * 
	 * @return
	 * foutmelding, of null als het aanmelden gelukt is
	 * 
	 */
	public String login() 
	{
		if (Log.debug())
		{
			Log.debug(system);
			Log.debug(user);
		}

		String message = null;

		try
		{
			// Connects only when no connection is held. A second login() without logout() does
			// nothing and returns null.
			if (as400 == null)
			{
				as400 = AS400ConnectionManager.instance().getNonNullConnection(system, user, password);
				daysUntilExp = as400.getDaysUntilExpiration();
				CommandCall cmd = new CommandCall(as400);
				// Failures in these setup commands are only printed. The login still counts as
				// successful and returns null.
				try
				{
					cmd.run("CHGJOB INQMSGRPY(*DFT)");
					cmd.run("ADDLIBLE QGPL");
					// Adds the library whose name comes from the configured schema "start".
					cmd.run("ADDLIBLE " + DBConfigProperties.getInstance().getSchema("start"));
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		} catch (UnknownHostException uhe)
		{
			// For an unknown host the message is the translated "unknow_host" text, a colon and
			// the system name.
			message = LanguageHelper.getString("unknow_host") + ": " + system;

		} catch (AS400SecurityException e)
		{
			message = e.getMessage();
			// The expired flag is true only when the security return code is 7. Any other security
			// failure resets it to false.
			setPasswordExpired(7==e.getReturnCode());
		} catch (Exception e)
		{
			message = e.getMessage();
		}
		return message;
	}

	/**
	 * Afmelden
	 * 
	 */
	public void logout()
	{
		// Does nothing when not logged in, so calling it twice is harmless.
		if (as400 != null)
		{
			CommandCall cmd = new CommandCall(as400);
			try
			{
				// Resources are reclaimed while the connection is still open, before its services
				// are disconnected.
				cmd.run("RCLRSC LVL(*CALLER) OPTION(*NORMAL)");
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			as400.disconnectAllServices();
			AS400ConnectionManager.instance().returnConnection(as400, password);
			// Clearing the field lets a later login() connect again.
			as400 = null;
		}
	}

	/**
	 * Userisadmin
	 * 
	 * @return Userisadmin
	 * @throws Exception
	 */
	public boolean userIsAdmin() throws Exception
	{
		// Only the user name "APPSYSBEH", after trimming spaces, counts as admin.
		return "APPSYSBEH".equals(getUser().trim());
	}

	/**
	 * Returnt het aantal dagen tot het wachtwoord verloopt, bepaald bij het aanmelden.
	 * 
	 * @return Die waarde
	 */
	public int getDaysUntilExpiration() 
	{
		return daysUntilExp;
	}

	public AS400Enhanced getAs400() 
	{
		return as400;
	}

	public String getUser() 
	{
		return user;
	}

	public String getUserDescription() throws Exception
	{
		// Looks up the description through the connection held since login().
		return new User(getAs400(), user).getDescription();
	}

	public void setPasswordExpired(boolean passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}
}
