/*
 * Stand-in for the persistence runtime's CreateException (nl.quarara.jsql).
 */
package nl.quarara.jsql.exception;

public class CreateException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public CreateException( String message )
	{
		super( message );
	}
}
