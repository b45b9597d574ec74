/*
 * Drives login against an IBM i system whose host name is taken from the database URL in
 * StartDBConfig, using the IBM Toolbox for Java classes. Credentials are checked through
 * LoginHelper. When it reports an expired password, two hidden new-password fields are revealed,
 * and the next submission changes the password through AS400.changePassword before the credentials
 * are checked again. On success the user, the password and a per-user settings store go into the
 * session, and the user is registered in ActiveUsers.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

import nl.braravel.start.Constants;
import nl.braravel.start.StartDBConfig;
import nl.braravel.start.StartDBPropertiesHelper;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.session.ApplicationLifeCycleListener;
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

public class LoginAdapter extends AbstractLoginAdapter
{
	private static final long serialVersionUID = 3440847554434172419L;
	
	private String userDescription;
	private Field changePasswordField_1;
	private Field changePasswordField_2;
	
	public LoginAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);

		setSessionAttribute("as400", DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()));
	}
	
	@Override
	public DataObject main(DataObject object) throws Exception
	{
		
		ApplicationLifeCycleListener.setContextName(((HttpDataObject)object).getRequest());
		// When the database settings are not valid, logon is completed at once without showing the
		// login panel.
		if (!StartDBPropertiesHelper.settingsValid())
		{
			logonCompleted();
			return object;			
		}
		return super.main(object);
	}
	
	protected void customize(LoginPanel loginPanel) throws Exception
	{
		loginPanel.setVersionInfo("2021.01.002");
		getUserField().setType("upper");
		getUserField().setMandatory(true);
		getPasswordField().setMandatory(true);
		CheckBox saveUser = getSaveUserCheckBox();
		
		// The save-user checkbox shows only when the configured setting is the string "true"; when
		// hidden, its value is set to false and the user field is reset.
		saveUser.setHidden(!Constants.getSaveUser().equals(Boolean.toString(true)));
		if (saveUser.isHidden())
		{
			saveUser.setValue(false);
			getUserField().setValue();
		}	
		CheckBox savePassword = getSavePasswordCheckBox();
		savePassword.setHidden(!Constants.getSavePassword().equals(Boolean.toString(true)));
		if (savePassword.isHidden())
		{
			savePassword.setValue(false);
			getPasswordField().setValue();
			// When the password cannot be saved but a user name is already filled in, focus goes
			// to the password field.
			if (getUserField().getValue().length() > 0 )
			{
				getPasswordField().requestFocus( true );
			}
		}	
		
		// Fields for a new password, kept hidden until isValidUserPasswordCombination finds the
		// password expired.
		loginPanel.addField(changePasswordField_1 = new Field("new-password" ,"password"));
		loginPanel.addField(changePasswordField_2 = new Field("repeat-password" ,"password"));
		changePasswordField_1.setHidden(true);
		changePasswordField_2.setHidden(true);
	}
	
	protected boolean isValidUser( String _userId ) throws Exception
	{ 
		if( _userId == null || _userId.trim().length() == 0 )
			return false;

		String userId = _userId.trim().toUpperCase();
		
		Field passwordField = getPasswordField();
		// The change-password path runs only once those fields have been revealed, and both
		// entries must match after trimming.
		if (changePasswordField_1 != null &&  changePasswordField_2 != null && 
			(!changePasswordField_1.isHidden() || !changePasswordField_2.isHidden()))
		{
			changePasswordField_1.removeInvalidTag();
			changePasswordField_2.removeInvalidTag();
			if (!changePasswordField_1.getValue().trim().equals(changePasswordField_2.getValue().trim()))
			{
				changePasswordField_1.setInvalidTag();
				changePasswordField_2.setInvalidTag();
				throw new UserMessageException(translate("msg-passwords-not-equal"));
			}
			
			AS400 as400 = null;
			try 
			{
				as400 = new AS400(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()), userId);
				// The old password comes from the normal password field and the new one from the
				// first new-password field.
				as400.changePassword(passwordField.getValue().trim(), changePasswordField_1.getValue().trim());
			} catch (AS400SecurityException e) 
			{
				// Return code 24 gets its own translated message; any other security error is
				// rethrown unchanged.
				if (24 == e.getReturnCode())
				{
					throw new UserMessageException(translate("msg-pasword-wrong-general-sequrity"));
				}
				else
				{
					throw e;
				}
			}
			finally
			{
				if (as400!=null)
				{
					// Closes the Toolbox connections whether the change succeeded or failed.
					as400.disconnectAllServices();
				}
			}		
			
			// changed password OK
			passwordField.setValue(changePasswordField_1.getValue().trim());
		}
		// Returns true for any non-blank user; after a password change the password field already
		// holds the new password, which isValidUserPasswordCombination reads.
		return true;
	}

	protected boolean isValidUserPasswordCombination( String user, String password ) throws Exception
	{

		// The user and password parameters are not used; the credentials are read from the panel
		// fields.
		LoginHelper loginHelper = new LoginHelper( DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()), getUserField().getValue(), getPasswordField().getValue());
		String message = loginHelper.login();
		// An expired password is checked before the message, so it always leads to the
		// change-password prompt.
		if (loginHelper.isPasswordExpired())
		{
			changePasswordField_1.setHidden(false);
			changePasswordField_2.setHidden(false);
			changePasswordField_1.requestFocus(true);
			throw new UserMessageException(translate("msg-pasword-expired"));
		}
		else
		if (message == null)
		{
			// A null message means success; the description is kept for ActiveUsers in
			// completeLogin, and the helper is logged out.
			userDescription = loginHelper.getUserDescription();
			loginHelper.logout();
			return true;
		}
		else
		{
			getLoginPanel().setMessage(message);
			return false;
		}
	}

	protected void completeLogin(String user) throws Exception
	{
		setSessionAttribute( "user",getUserField().getValue() );
		setSessionAttribute( "password",getPasswordField().getValue() );
		// Settings are stored per trimmed user name under the "start" key.
		ESPSessionContext.setSettingStore(new UserSettings("start",getUserField().getValue().trim(),"" ) );

		// set the user name as application identifying string
		dataObject.setApplicationIdentifyingString(user.toUpperCase());
		
		ActiveUsers.addUser(getUserField().getValue() ,userDescription, dataObject);
	}
	
	public final DataObject newLogin( DataObject object ) throws Exception
	{
		// Ends other processes, removes this session's user from ActiveUsers and clears the
		// authentication flag before showing the login again through main.
		killOtherProcesses();
		
		ActiveUsers.removeUser(object);	
		
		setSessionAttribute( "esp_authenticated",null );		
		return main( dataObject );
	}
	
	@Override
	protected String getHeaderCode()
	{
		return translate(super.getHeaderCode()) + " " + "start";
	}
		
}
