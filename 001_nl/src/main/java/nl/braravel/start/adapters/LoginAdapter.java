/*
 * Adapts the framework login panel to an IBM i system whose name is taken from the configured
 * database URL. main records the context name and, when the database settings are invalid,
 * completes the logon without the panel; otherwise the base class takes over.
 * isValidUserPasswordCombination signs on through LoginHelper and, on an expired password, reveals
 * two new-password fields; while they are visible, isValidUser changes the password on the system
 * and copies the new value into the password field. completeLogin stores credentials and settings
 * in the session and registers the active user. The password fields must first be created by
 * customize.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

import nl.braravel.start.Constants;
import nl.braravel.start.StartDBConfig;
import nl.braravel.start.StartDBPropertiesHelper;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.session.ApplicationLifeCycleListener;
import nl.braravel.start.session.SessionHelper;
import nl.quarara.esp.adapter.AbstractLoginAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.UserSettings;

public class LoginAdapter extends AbstractLoginAdapter {
	private static final long serialVersionUID = 3440847554434172419L;
	/**
	 * Filled only after a successful sign-on and handed to ActiveUsers in completeLogin.
	 */
	private String userDescription;
	/**
	 * Created hidden in customize; their visibility is what puts isValidUser into change-password
	 * mode.
	 */
	private Field changePasswordField_1, changePasswordField_2;

	public LoginAdapter(DataObject dataObject) throws Exception {
	
		super(dataObject);
		setSessionAttribute("as400", DBPropertiesHelper.extractSystemFromURL((StartDBConfig.getURL())));
	}

	@Override
	public DataObject main(DataObject object) throws Exception {
		ApplicationLifeCycleListener.setContextName(((HttpDataObject) object).getRequest());
		if (!StartDBPropertiesHelper.settingsValid()) {
			logonCompleted();
			return object;
		} else {
			return super.main(object);
		}
	}

	protected void customize(LoginPanel loginPanel) throws Exception {
		loginPanel.setVersionInfo(Constants.VERSION);
		loginPanel.setHeader("Loginpage");
		getUserField().setType("upper");
		getUserField().setMandatory(true);
		getPasswordField().setMandatory(true);

		CheckBox saveUser = getSaveUserCheckBox();
		// Shown only when the setting equals exactly "true"; the check is case-sensitive, so
		// "TRUE" hides it.
		saveUser.setHidden(!Constants.getSaveUser().equals(Boolean.toString(true)));
		if (saveUser.isHidden()) {
			// A hidden option is unticked so it cannot keep saving a value.
			saveUser.setValue(false);
			getUserField().setValue();
		}
		CheckBox savePassword = getSavePasswordCheckBox();
		savePassword.setHidden(!Constants.getSavePassword().equals(Boolean.toString(true)));
		if (savePassword.isHidden()) {
			savePassword.setValue(false);
			getPasswordField().setValue();
			// Focus goes to the password field only when a user name is already filled in.
			if (getUserField().getValue().length() > 0) {
				getPasswordField().requestFocus(true);
			}
		}

		loginPanel.addField(changePasswordField_1 = new Field("new-password", "password"));
		loginPanel.addField(changePasswordField_2 = new Field("repeat-password", "password"));
		changePasswordField_1.setHidden(true);
		changePasswordField_2.setHidden(true);
	}

	protected boolean isValidUser(String _userId) throws Exception {
		AS400 as400 = null;
		// A null or blank user is rejected before any system call.
		if ((_userId == null) || (_userId.trim().length() == 0)) {
			return false;
		} else {
			String userId = _userId.trim().toUpperCase();
			Field passwordField = getPasswordField();
			if ((changePasswordField_1 != null) && (changePasswordField_2 != null)) {
				// With both fields hidden, the method returns true without contacting the system.
				if ((changePasswordField_1.isHidden() == false) || (changePasswordField_2.isHidden() == false)) {
					changePasswordField_1.removeInvalidTag();
					changePasswordField_2.removeInvalidTag();
					// Values are compared after trimming, so "abc " matches "abc"; on a mismatch
					// both fields are marked invalid and the login stops.
					if (changePasswordField_1.getValue().trim().equals(changePasswordField_2.getValue().trim()) == false) {
						changePasswordField_1.setInvalidTag();
						changePasswordField_2.setInvalidTag();
						throw new UserMessageException(translate("msg-passwords-not-equal"));
					} else {
						try {
							// The old password is the trimmed value of the normal password field,
							// paired with the upper-cased user.
							as400 = new AS400(DBPropertiesHelper.extractSystemFromURL((StartDBConfig.getURL())), userId);
							as400.changePassword(passwordField.getValue().trim(), changePasswordField_1.getValue().trim());
						} catch (AS400SecurityException e) {
							// return code 24: new password rejected by the system's password rules
							if (24 == e.getReturnCode()) {
								throw new UserMessageException(translate("msg-pasword-wrong-general-sequrity"));
							} else {
								// Every other return code rethrows the original security
								// exception.
								throw e;
							}
						} finally {
							// Runs on success and on failure; as400 is null only if the
							// constructor itself threw.
							if (as400 != null) {
								as400.disconnectAllServices();
							}
						}
						// The later sign-on then uses the new password.
						passwordField.setValue(changePasswordField_1.getValue().trim());
					}
				}
			}
			return true;
		}
	}

	protected boolean isValidUserPasswordCombination(String user, String password) throws Exception {
		// The sign-on reads the user and password fields, not the method's parameters.
		LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper.extractSystemFromURL((StartDBConfig.getURL())), getUserField().getValue(), getPasswordField().getValue());
		String message = loginHelper.login();
		// The helper is put in the session even when the sign-on fails.
		dataObject.setSessionAttribute(LoginHelper.LOGINHELPER, loginHelper);
		// Expiry is checked first, so an expired password raises the expiry message whatever login
		// returned.
		if (loginHelper.isPasswordExpired()) {
			changePasswordField_1.setHidden(false);
			changePasswordField_2.setHidden(false);
			changePasswordField_1.requestFocus(true);
			throw new UserMessageException(translate("msg-pasword-expired"));
		} else if (message == null) {
			userDescription = loginHelper.getUserDescription();
			return true;
		} else {
			// A non-null message means failure: it is shown on the panel and false is returned.
			getLoginPanel().setMessage(message);
			return false;
		}
	}

	protected void completeLogin(String user) throws Exception {
		// A user who signed on to the system must also be known to UserBOAdapter.
		if (UserBOAdapter.getUser(getUserField().getValue()) == null) {
			throw new UserMessageException(this.translate("user-unknown"));
		} else {
			setSessionAttribute("user", getUserField().getValue());
			setSessionAttribute("password", getPasswordField().getValue());
			// Reads the raw setting, which may be null when unset, unlike getReportFolder, which
			// throws.
			setSessionAttribute("reportfile-basepath", Constants.getProperties().getProperty(Constants.REPORTFOLDER));
			ESPSessionContext.setSettingStore(new UserSettings(Constants.APPLICATION, getUserField().getValue().trim(), ""));
			// Uses the upper-cased user parameter, not the field value.
			dataObject.setApplicationIdentifyingString(user.toUpperCase());
			dataObject.setSessionAttribute("user", getUserField().getValue());
			dataObject.setSessionAttribute("password", getPasswordField().getValue());
			ActiveUsers.addUser(getUserField().getValue(), userDescription, dataObject);

		}

	}

	/**
	 * Drops the connection and the authenticated flag, then reruns main with the adapter's own
	 * dataObject, not the argument.
	 */
	public final DataObject newLogin(DataObject object) throws Exception {
		SessionHelper.killConnection(object);
		setSessionAttribute("esp_authenticated", null);
		return main(dataObject);
	}

	@Override
	protected String getHeaderCode() {
		// Gives the translated base header code, a space, then "start".
		return new StringBuilder().append(translate(super.getHeaderCode())).append(" ").append(Constants.APPLICATION).toString();
	}
}
