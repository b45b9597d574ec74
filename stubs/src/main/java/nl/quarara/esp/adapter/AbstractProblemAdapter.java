/*
 * Stand-in for the web framework's AbstractProblemAdapter (nl.quarara.esp): the page on which a user reports a
 * problem: a form (sender, addressee, subject, description) that is mailed, with the job log
 * (getExpandedJobLog) as an attachment, through the application's mail server and port. The sender and addressee
 * start as the subclass's default address (getDefaultMail). A mail that can't be sent shows why.
 */
package nl.quarara.esp.adapter;

import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;

public abstract class AbstractProblemAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	/** Milliseconds to wait for the mail server. */
	private static final String TIMEOUT = "20000";

	private final String applicationName;
	private final String applicationVersion;
	private final String mailServer;
	private final String mailPort;

	private final Field from = new Field( "mail-from" );
	private final Field to = new Field( "mail-to" );
	private final Field subject = new Field( "subject" );
	private final Field description = new Field( "description" );

	public AbstractProblemAdapter( DataObject dataObject, String applicationName, String applicationVersion, String mailServer, String mailPort )
	{
		super( dataObject );
		this.applicationName = applicationName;
		this.applicationVersion = applicationVersion;
		this.mailServer = mailServer == null ? "" : mailServer.trim();
		this.mailPort = mailPort == null ? "" : mailPort.trim();
		from.setMandatory( true );
		to.setMandatory( true );
		subject.setMandatory( true );
		description.setMandatory( true );
	}

	/** The address the form starts with; none by default. */
	protected String getDefaultMail( DataObject object ) throws Exception
	{
		return "";
	}

	/** The job log sent with the report; none by default. */
	protected String getExpandedJobLog( DataObject object ) throws Exception
	{
		return "";
	}

	/** The form, new. */
	public DataObject main( DataObject object ) throws Exception
	{
		String mail = getDefaultMail( object );
		from.setValue( mail );
		to.setValue( mail );
		subject.setValue( applicationName + " " + applicationVersion + ": " + translate( "problem" ) );
		description.setValue( "" );
		showForm( object );
		return object;
	}

	public DataObject show( DataObject object ) throws Exception
	{
		return main( object );
	}

	private void showForm( DataObject object )
	{
		clearScreen( true, true );
		object.addUIObject( new Header( "MenuItem.Problem", "screen_name" ) );
		Panel form = new Panel( "problem" );
		for ( Field field : new Field[] { from, to, subject, description } )
		{
			Panel line = new Panel();
			line.addUIObject( field );
			form.addUIObject( line );
		}
		Action send = new Action( "send", this, "send" );
		send.setValidationEnabled( true );
		send.setDefault( true );
		form.addUIObject( send );
		form.addUIObject( new Action( "button-exit", this, "finish" ) );
		object.addUIObject( form );
	}

	/** Mails the form and the job log; the page tells whether it went. */
	public DataObject send( DataObject object ) throws Exception
	{
		if ( mailServer.length() == 0 )
		{
			object.addUIObject( new Message( translate( "msg-no-mailserver" ), "error" ) );
			return object;
		}
		String jobLog;
		try
		{
			jobLog = getExpandedJobLog( object );
		}
		finally
		{
			// an adapter made to read the job log takes the data object's screen: this page's is the one shown
			object.setScreen( getScreen() );
		}
		try
		{
			Properties properties = new Properties();
			properties.setProperty( "mail.smtp.host", mailServer );
			if ( mailPort.length() > 0 )
			{
				properties.setProperty( "mail.smtp.port", String.valueOf( Integer.parseInt( mailPort ) ) );
			}
			properties.setProperty( "mail.smtp.connectiontimeout", TIMEOUT );
			properties.setProperty( "mail.smtp.timeout", TIMEOUT );
			properties.setProperty( "mail.smtp.writetimeout", TIMEOUT );
			MimeMessage mail = new MimeMessage( Session.getInstance( properties ) );
			mail.setFrom( new InternetAddress( from.getValue().trim(), true ) );
			mail.setRecipients( javax.mail.Message.RecipientType.TO, InternetAddress.parse( to.getValue().trim(), true ) );
			mail.setSubject( subject.getValue().trim(), "UTF-8" );
			mail.setSentDate( new Date() );
			MimeBodyPart text = new MimeBodyPart();
			text.setText( body( object ), "UTF-8" );
			Multipart parts = new MimeMultipart();
			parts.addBodyPart( text );
			if ( jobLog != null && jobLog.length() > 0 )
			{
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.setText( jobLog, "UTF-8" );
				attachment.setFileName( "JobLog.txt" );
				parts.addBodyPart( attachment );
			}
			mail.setContent( parts );
			Transport.send( mail );
		}
		catch ( NumberFormatException e )
		{
			object.addUIObject( new Message( translate( "msg-mail-not-sent" ) + ": " + translate( "mailport" ) + " " + mailPort, "error" ) );
			return object;
		}
		catch ( MessagingException e )
		{
			Throwable cause = e.getNextException() != null ? e.getNextException() : e;
			object.addUIObject( new Message( translate( "msg-mail-not-sent" ) + ": " + e.getMessage()
				+ ( cause != e && cause.getMessage() != null ? " (" + cause.getMessage() + ")" : "" ), "error" ) );
			return object;
		}
		description.setValue( "" );
		object.addUIObject( new Message( translate( "msg-mail-sent" ) ) );
		return object;
	}

	/** The text of the mail: the application, the user and what the user wrote. */
	private String body( DataObject object )
	{
		String user = object.getApplicationIdentifyingString();
		return translate( "Label.Application" ) + ": " + applicationName + " " + applicationVersion + "\n" + translate( "Label.User" ) + ": "
			+ ( user == null ? "" : user ) + "\n" + translate( "mail-from" ) + ": " + from.getValue().trim() + "\n\n" + description.getValue();
	}
}
