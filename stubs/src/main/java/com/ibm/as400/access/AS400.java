/*
 * Stand-in for jt400's AS400 (a connection to an IBM i system; jt400 needs a real one): signs on against the
 * user profiles of StandInSystem and holds the job of the connection, its library list and its job log; each
 * sign-on starts a new job.
 * Only the members the project calls.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AS400
{
	public static final int SIGNON = 7;

	private String system;
	private String user;
	private String password;
	private boolean signedOn;
	private final List<String> libraryList = new ArrayList<String>();
	private final List<String> jobLog = new ArrayList<String>();

	public AS400( String system )
	{
		this( system, null, null );
	}

	public AS400( String system, String user )
	{
		this( system, user, null );
	}

	public AS400( String system, String user, String password )
	{
		this.system = system;
		this.user = user == null ? null : user.trim().toUpperCase();
		this.password = password;
	}

	/** The stand-in has no default user per system: sign-on always needs a user and a password. */
	public static boolean setDefaultUser( String system, String user )
	{
		return false;
	}

	public void setGuiAvailable( boolean guiAvailable )
	{
	}

	/** The stand-in has no Kerberos: sign-on always checks the password. */
	public void setGSSOption( int option )
	{
	}

	public String getSystemName()
	{
		return system;
	}

	public String getUserId()
	{
		return user;
	}

	public void connectService( int service ) throws AS400SecurityException, IOException
	{
		signon();
	}

	void signon() throws AS400SecurityException, IOException
	{
		if ( signedOn )
		{
			return;
		}
		StandInSystem.checkHost( system );
		if ( !StandInSystem.profileExists( user ) )
		{
			throw new AS400SecurityException( AS400SecurityException.USERID_UNKNOWN, "User ID is not known: " + user );
		}
		if ( password == null || !password.equals( StandInSystem.profile( user, "password" ) ) )
		{
			throw new AS400SecurityException( AS400SecurityException.PASSWORD_INCORRECT, "Password is not correct for user " + user );
		}
		if ( Boolean.parseBoolean( StandInSystem.profile( user, "expired" ) ) )
		{
			throw new AS400SecurityException( AS400SecurityException.PASSWORD_EXPIRED, "Password of user " + user + " has expired" );
		}
		signedOn = true;
		String initial = StandInSystem.get( "librarylist" );
		libraryList.clear();
		jobLog.clear();
		if ( initial != null && initial.trim().length() > 0 )
		{
			libraryList.addAll( Arrays.asList( initial.trim().toUpperCase().split( "\\s+" ) ) );
		}
		addMessage( "Job started on " + system + " for user " + user + "." );
	}

	/**
	 * Checks the old password and the stand-in's own rule for a new one (6 to 10 characters, other than
	 * the old password and the user ID), then rewrites the profile; an expired password is no longer so.
	 */
	public void changePassword( char[] oldPassword, char[] newPassword ) throws AS400SecurityException, IOException
	{
		StandInSystem.checkHost( system );
		if ( !StandInSystem.profileExists( user ) )
		{
			throw new AS400SecurityException( AS400SecurityException.USERID_UNKNOWN, "User ID is not known: " + user );
		}
		String oldValue = new String( oldPassword );
		String newValue = new String( newPassword );
		if ( !oldValue.equals( StandInSystem.profile( user, "password" ) ) )
		{
			throw new AS400SecurityException( AS400SecurityException.PASSWORD_INCORRECT, "Password is not correct for user " + user );
		}
		if ( newValue.length() < 6 || newValue.length() > 10 || newValue.equals( oldValue ) || newValue.equalsIgnoreCase( user ) )
		{
			throw new AS400SecurityException( AS400SecurityException.PASSWORD_NEW_NOT_VALID, "New password is not valid for user " + user );
		}
		StandInSystem.set( "profile." + user + ".password", newValue );
		StandInSystem.set( "profile." + user + ".expired", "false" );
		password = newValue;
	}

	public void disconnectAllServices()
	{
		signedOn = false;
	}

	List<String> getLibraryList()
	{
		return libraryList;
	}

	void addMessage( String message )
	{
		jobLog.add( message );
	}

	/** The job log of the connection, one message a line. */
	public StringBuffer getJobMessages( StringBuffer buffer )
	{
		for ( String message : jobLog )
		{
			buffer.append( message ).append( System.getProperty( "line.separator" ) );
		}
		return buffer;
	}

	/** Days until the password expires, from the profile; -1 when the profile names none. */
	public int getDaysUntilExpiration() throws IOException
	{
		if ( !signedOn )
		{
			return 0;
		}
		String days = StandInSystem.profile( user, "daysUntilExpiration" );
		return days == null ? -1 : Integer.parseInt( days.trim() );
	}
}
