/*
 * Stand-in for the persistence runtime's JSQLException (nl.quarara.jsql): a failure the runtime reports itself.
 */
package nl.quarara.jsql.exception;

import java.sql.SQLException;

public class JSQLException extends SQLException
{
	private static final long serialVersionUID = 1L;

	public JSQLException( String message )
	{
		super( message );
	}

	public JSQLException( int code, String message )
	{
		super( message, null, code );
	}
}
