/*
 * Stand-in for the persistence runtime's DeletedException (nl.quarara.jsql).
 */
package nl.quarara.jsql.exception;

public class DeletedException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public DeletedException( String message )
	{
		super( message );
	}
}
