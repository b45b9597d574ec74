/*
 * Stand-in for the persistence runtime's RemoveException (nl.quarara.jsql).
 */
package nl.quarara.jsql.exception;

public class RemoveException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public RemoveException( String message )
	{
		super( message );
	}
}
