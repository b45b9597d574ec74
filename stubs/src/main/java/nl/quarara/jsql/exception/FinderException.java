/*
 * Stand-in for the persistence runtime's FinderException (nl.quarara.jsql).
 */
package nl.quarara.jsql.exception;

public class FinderException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public FinderException( String message )
	{
		super( message );
	}
}
