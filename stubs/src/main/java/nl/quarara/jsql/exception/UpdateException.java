/*
 * Stand-in for the persistence runtime's UpdateException (nl.quarara.jsql): an update that found its row changed
 * by someone else.
 */
package nl.quarara.jsql.exception;

public class UpdateException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public UpdateException( String message, Object businessObject )
	{
		super( message );
	}
}
