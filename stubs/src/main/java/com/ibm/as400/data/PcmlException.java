/*
 * Stand-in for jt400's PcmlException: a PCML document could not be read, a path it does not declare was used,
 * a value did not fit its data element, or a program call failed.
 */
package com.ibm.as400.data;

public class PcmlException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PcmlException( String message )
	{
		super( message );
	}

	public PcmlException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
