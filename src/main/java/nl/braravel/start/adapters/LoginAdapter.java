/*
 * Runs the AS400 login on top of the framework's login flow. A LoginHelper checks the credentials
 * against the system named in the database URL. An expired password reveals two hidden fields, so
 * the next attempt changes the password before logging in. completeLogin then requires a known
 * application user and fills the session attributes, the user settings and the active-user list.
 * When the database settings still hold placeholders, the login screen is skipped.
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

public class LoginAdapter
		extends AbstractLoginAdapter {

	private static final long serialVersionUID = 3440847554434172419L;

	private String userDescription;

	private Field changePasswordField_1;
	private Field changePasswordField_2;

	/**
	 * @param dataObject
	 * @throws Exception
	 */
	public LoginAdapter( DataObject dataObject ) throws Exception {
		super( dataObject );
		// The AS400 host is the system part of the configured database URL.
		setSessionAttribute( "as400",
			DBPropertiesHelper.extractSystemFromURL(
				StartDBConfig.getURL() ) );
	}

	@Override
	public DataObject main( DataObject object ) throws Exception {
		ApplicationLifeCycleListener.setContextName(
				( ( HttpDataObject )object ).getRequest() );
		// Invalid settings mean placeholders remain in the configuration; logonCompleted is called
		// and the base login screen is not shown.
		if ( ! StartDBPropertiesHelper.settingsValid() ) {
			logonCompleted();
			return object;
		}
		else {
			return super.main( object );
		}
	}

	protected void customize( LoginPanel loginPanel ) throws Exception {
		loginPanel.setVersionInfo( Constants.VERSION );
		loginPanel.setHeader( "Loginpage" );

		getUserField().setType( "upper" );
		getUserField().setMandatory( true );
		getPasswordField().setMandatory( true );
		CheckBox saveUser = getSaveUserCheckBox();
		// Each checkbox is shown only when its setting is exactly "true"; a hidden checkbox is
		// unchecked and its field's value reset with setValue().
		saveUser.setHidden( ! Constants.getSaveUser().equals(
			Boolean.toString( true ) ) );
		if ( saveUser.isHidden() ) {
			saveUser.setValue( false );
			getUserField().setValue();
		}
		CheckBox savePassword = getSavePasswordCheckBox();
		savePassword.setHidden( ! Constants.getSavePassword().equals(
			Boolean.toString( true ) ) );
		if ( savePassword.isHidden() ) {
			savePassword.setValue( false );
			getPasswordField().setValue();
			// Focus moves to the password field when a user name is already filled in.
			if ( getUserField().getValue().length() > 0 ) {
				getPasswordField().requestFocus( true );
			}
		}
		// The two change-password fields start hidden and are revealed only after an
		// expired-password response.
		loginPanel.addField(
			changePasswordField_1 = new Field( "new-password", "password" ) );
		loginPanel.addField(
			changePasswordField_2 = new Field( "repeat-password", "password" ) );

		changePasswordField_1.setHidden( true );
		changePasswordField_2.setHidden( true );
	}

	/**
	 * While the change-password fields are hidden, this only rejects a blank user id. Once they
	 * are shown, it performs the password change and then puts the new password into the password
	 * field.
	 */
	protected boolean isValidUser( String _userId ) throws Exception {
		if ( _userId == null || _userId.trim().length() == 0 ) {
			return false;
		}
		String userId = _userId.trim().toUpperCase();
		Field passwordField = getPasswordField();
		if ( changePasswordField_1 != null && changePasswordField_2 != null ) {
			if ( changePasswordField_1.isHidden() && changePasswordField_2.isHidden() ) {
				return true;
			}
			changePasswordField_1.removeInvalidTag();
			changePasswordField_2.removeInvalidTag();
			// Values are compared trimmed, so "abc" and " abc " match; on a mismatch both fields
			// are flagged and no change is attempted.
			if ( ! changePasswordField_1.getValue().trim().equals(
					changePasswordField_2.getValue().trim() ) ) {
				changePasswordField_1.setInvalidTag();
				changePasswordField_2.setInvalidTag();
				throw new UserMessageException( translate(
					"msg-passwords-not-equal" ) );
			}
			AS400 as400 = null;
			try {
				// Connects with the trimmed, upper-cased user id, and the password field's current
				// value serves as the old password.
				as400 = new AS400( DBPropertiesHelper.extractSystemFromURL(
						StartDBConfig.getURL() ), userId );
				as400.changePassword(
					passwordField.getValue().trim().toCharArray(),
					changePasswordField_1.getValue().trim().toCharArray() );
			} catch ( AS400SecurityException excp ) {
				// Return code 24 gets its own translated message, while other security failures
				// propagate; the connection is disconnected in every case.
				if ( 24 == excp.getReturnCode() ) {
					throw new UserMessageException( translate(
						"msg-pasword-wrong-general-sequrity" ) );
				} else {
					throw excp;
				}
			} finally {
				if ( as400 != null ) {
					as400.disconnectAllServices();
				}
			}
			// The new password replaces the old one, so isValidUserPasswordCombination, which
			// reads this field, logs in with it.
			passwordField
				.setValue( changePasswordField_1.getValue().trim() );
		}

		return true;
	}

	/**
	 * The user and password arguments are not used; the values come from the login fields.
	 */
	protected boolean isValidUserPasswordCombination( String user,
			String password ) throws Exception {
		LoginHelper loginHelper = new LoginHelper(
			DBPropertiesHelper.extractSystemFromURL( StartDBConfig.getURL() ),
			getUserField().getValue(), getPasswordField().getValue() );
		String message = loginHelper.login();
		// Stored before any outcome is checked, so the session holds the helper even after a
		// failed or expired login; MenuOptions reads it from there.
		dataObject.setSessionAttribute( LoginHelper.LOGINHELPER, loginHelper );
		// An expired password is reported as a user message rather than as false, after the extra
		// fields are shown.
		if ( loginHelper.isPasswordExpired() ) {
			changePasswordField_1.setHidden( false );
			changePasswordField_2.setHidden( false );
			changePasswordField_1.requestFocus( true );
			throw new UserMessageException( translate(
				"msg-pasword-expired" ) );
		}
		if ( message != null ) {
			getLoginPanel().setMessage( message );
			return false;
		}
		else {
			// Kept for the ActiveUsers entry made in completeLogin.
			userDescription = loginHelper.getUserDescription();
			return true;
		}
	}

	protected void completeLogin( String user ) throws Exception {
		// A user who passed the AS400 check but is unknown to UserBOAdapter is refused.
		if ( UserBOAdapter.getUser( getUserField().getValue() ) == null ) {
			throw new UserMessageException( translate( "user-unknown" ) );
		}
		setSessionAttribute( "user", getUserField().getValue() );
		setSessionAttribute( "password", getPasswordField().getValue() );
		setSessionAttribute( "reportfile-basepath",
			Constants.getProperties().getProperty(
				Constants.REPORTFOLDER ) );

		// User settings are keyed by the application name and the trimmed user id.
		ESPSessionContext.setSettingStore( new UserSettings(
				Constants.APPLICATION,
			getUserField().getValue().trim(), "" ) );
		// set applicationIdentifyingString for the user
		dataObject.setApplicationIdentifyingString( user.toUpperCase() );

		dataObject.setSessionAttribute( "user", getUserField().getValue() );
		dataObject.setSessionAttribute( "password",
			getPasswordField().getValue() );
		
		// set the user for messages
		ActiveUsers.addUser( getUserField().getValue(), userDescription,
			dataObject );
	}

	/**
	 * Closes the session's connection and clears the authenticated flag before showing the login
	 * screen again.
	 */
	public final DataObject newLogin( DataObject object ) throws Exception {
		SessionHelper.killConnection( object );
		setSessionAttribute( "esp_authenticated", null );
		return main( dataObject );
	}
	
	@Override
	protected String getHeaderCode() {
		return translate( super.getHeaderCode() ) + " " + Constants.APPLICATION;
	}
	
}
