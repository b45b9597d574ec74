/*
 * Stand-in for jt400's ObjectDoesNotExistException: an object that the stand-in system does not hold.
 */
package com.ibm.as400.access;

public class ObjectDoesNotExistException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectDoesNotExistException( String message )
	{
		super( message );
	}
}
