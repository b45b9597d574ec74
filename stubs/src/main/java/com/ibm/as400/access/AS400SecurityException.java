/*
 * Stand-in for jt400's AS400SecurityException: a refused sign-on or password change, with its return code.
 * The project reads 7 (password expired) and 24 (new password not valid); the other codes are the stand-in's own.
 */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception
{
	private static final long serialVersionUID = 1L;

	public static final int USERID_UNKNOWN = 1;
	public static final int PASSWORD_INCORRECT = 2;
	public static final int PASSWORD_EXPIRED = 7;
	public static final int PASSWORD_NEW_NOT_VALID = 24;

	private final int returnCode;

	public AS400SecurityException( int returnCode, String message )
	{
		super( message );
		this.returnCode = returnCode;
	}

	public int getReturnCode()
	{
		return returnCode;
	}
}
