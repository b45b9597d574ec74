/*
 * Stand-in for the web framework's AbstractLoginAdapter (nl.quarara.esp): the login page. It shows a LoginPanel
 * with the user and password fields, the boxes that ask to remember them (in cookies) and the login action; the
 * subclass adapts the panel once when it is made (customize). The login checks the user (isValidUser), then the
 * password (isValidUserPasswordCombination, which may leave its message in the panel), lets the subclass finish
 * the sign-on (completeLogin), and then marks the session signed on and opens the main page (logonCompleted).
 * A signed-on session asking for the login page gets the main page.
 */
package nl.quarara.esp.adapter;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.servlet.ESPServlet;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.UserMessageException;

public abstract class AbstractLoginAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String USER_COOKIE = "esp_user";
	public static final String PASSWORD_COOKIE = "esp_password";

	/** Seconds a remembered user or password is kept by the browser. */
	private static final int COOKIE_AGE = 365 * 24 * 60 * 60;
	private static final SecureRandom random = new SecureRandom();

	private LoginPanel loginPanel;
	private Field userField;
	private Field passwordField;
	private CheckBox saveUserCheckBox;
	private CheckBox savePasswordCheckBox;

	public AbstractLoginAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	/** The login page; the main page for a session that is signed on. */
	public DataObject main( DataObject object ) throws Exception
	{
		if ( object.getSessionAttribute( ESPServlet.AUTHENTICATED ) != null )
		{
			object.openPage( null, null );
			return object;
		}
		if ( loginPanel == null )
		{
			makeLoginPanel( object );
		}
		clearScreen( true, true );
		object.addUIObject( new Header( getHeaderCode(), "screen_name" ) );
		object.addUIObject( loginPanel );
		return object;
	}

	/** The panel with its fields and boxes, filled from the cookies the boxes asked for; then the subclass's touch. */
	private void makeLoginPanel( DataObject object ) throws Exception
	{
		LoginPanel panel = new LoginPanel();
		userField = new Field( "user" );
		userField.setLabel( "user" );
		userField.requestFocus( true );
		passwordField = new Field( "password", "password" );
		passwordField.setLabel( "password" );
		saveUserCheckBox = new CheckBox( "saveUser" );
		savePasswordCheckBox = new CheckBox( "savePassword" );
		String user = getCookie( object, USER_COOKIE );
		if ( user != null )
		{
			userField.setValue( user );
			saveUserCheckBox.setValue( true );
		}
		String password = getCookie( object, PASSWORD_COOKIE );
		if ( password != null )
		{
			passwordField.setValue( password );
			savePasswordCheckBox.setValue( true );
		}
		panel.addField( userField );
		panel.addField( passwordField );
		panel.addUIObject( saveUserCheckBox );
		panel.addUIObject( savePasswordCheckBox );
		Action login = new Action( "login", this, "login" );
		login.setValidationEnabled( true );
		login.setDefault( true );
		panel.addUIObject( login );
		loginPanel = panel;
		customize( panel );
	}

	/** The subclass adapts the panel, once, when it is made. */
	protected void customize( LoginPanel loginPanel ) throws Exception
	{
	}

	/** Whether the user may sign on at all; false refuses the login. */
	protected boolean isValidUser( String user ) throws Exception
	{
		return user != null && user.trim().length() > 0;
	}

	/** Whether the password is the user's; false leaves the login panel with its message. */
	protected abstract boolean isValidUserPasswordCombination( String user, String password ) throws Exception;

	/** The subclass's part of the sign-on (a UserMessageException stops it). */
	protected void completeLogin( String user ) throws Exception
	{
	}

	/** The login action. */
	public DataObject login( DataObject object ) throws Exception
	{
		String user = userField.getValue().trim();
		if ( !isValidUser( user ) )
		{
			userField.setInvalidTag();
			throw new UserMessageException( translate( "msg-user-invalid" ) );
		}
		userField.removeInvalidTag();
		// read after isValidUser, which may have changed it (a new password)
		String password = passwordField.getValue();
		if ( !isValidUserPasswordCombination( user, password ) )
		{
			return object;
		}
		completeLogin( user );
		logonCompleted();
		return object;
	}

	/** Marks the session signed on, remembers the user and password as the boxes ask, and opens the main page. */
	protected void logonCompleted() throws Exception
	{
		dataObject.setSessionAttribute( ESPServlet.AUTHENTICATED, Boolean.TRUE );
		if ( loginPanel != null )
		{
			remember( USER_COOKIE, saveUserCheckBox, userField.getValue().trim() );
			remember( PASSWORD_COOKIE, savePasswordCheckBox, passwordField.getValue() );
			if ( savePasswordCheckBox.isHidden() || !savePasswordCheckBox.isChecked() )
			{
				passwordField.setValue( "" );
			}
		}
		dataObject.openPage( null, null );
	}

	/** Keeps a value in a cookie when its box is shown and ticked, else forgets it. */
	private void remember( String name, CheckBox box, String value ) throws Exception
	{
		if ( !( dataObject instanceof HttpDataObject ) || ( (HttpDataObject)dataObject ).getResponse() == null )
		{
			return;
		}
		HttpDataObject http = (HttpDataObject)dataObject;
		boolean keep = !box.isHidden() && box.isChecked() && value.length() > 0;
		Cookie cookie = new Cookie( name, keep ? URLEncoder.encode( value, "UTF-8" ) : "" );
		String path = http.getRequest().getContextPath();
		cookie.setPath( path == null || path.length() == 0 ? "/" : path );
		cookie.setHttpOnly( true );
		cookie.setMaxAge( keep ? COOKIE_AGE : 0 );
		http.getResponse().addCookie( cookie );
	}

	private static String getCookie( DataObject object, String name ) throws Exception
	{
		if ( !( object instanceof HttpDataObject ) )
		{
			return null;
		}
		HttpServletRequest request = ( (HttpDataObject)object ).getRequest();
		Cookie[] cookies = request == null ? null : request.getCookies();
		for ( int i = 0; cookies != null && i < cookies.length; i++ )
		{
			if ( name.equals( cookies[i].getName() ) && cookies[i].getValue() != null && cookies[i].getValue().length() > 0 )
			{
				return URLDecoder.decode( cookies[i].getValue(), "UTF-8" );
			}
		}
		return null;
	}

	public Field getUserField()
	{
		return userField;
	}

	public Field getPasswordField()
	{
		return passwordField;
	}

	public CheckBox getSaveUserCheckBox()
	{
		return saveUserCheckBox;
	}

	public CheckBox getSavePasswordCheckBox()
	{
		return savePasswordCheckBox;
	}

	public LoginPanel getLoginPanel()
	{
		return loginPanel;
	}

	/** The code of the page's header. */
	protected String getHeaderCode()
	{
		return "login";
	}

	/** A random token for the sign-on of the user, handed on to another application of the suite (an outside program). */
	public static String getLogonToken( String user, String password )
	{
		byte[] bytes = new byte[24];
		random.nextBytes( bytes );
		StringBuilder token = new StringBuilder();
		for ( byte b : bytes )
		{
			token.append( Character.forDigit( ( b >> 4 ) & 0xF, 16 ) ).append( Character.forDigit( b & 0xF, 16 ) );
		}
		return token.toString();
	}
}
