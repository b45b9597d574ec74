/*
 * Stand-in for the web framework's UserMessageException (nl.quarara.esp): a message for the user, shown on the
 * screen instead of the action's result.
 */
package nl.quarara.esp.uiobjects;

public class UserMessageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserMessageException( String message )
	{
		super( message );
	}
}
