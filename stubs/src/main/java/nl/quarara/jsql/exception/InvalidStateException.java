/*
 * Stand-in for the persistence runtime's InvalidStateException (nl.quarara.jsql): a change to a deleted object.
 */
package nl.quarara.jsql.exception;

public class InvalidStateException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public InvalidStateException( String message )
	{
		super( message );
	}

	public InvalidStateException( int code, String message )
	{
		super( code, message );
	}
}
