/*
 * Stand-in for the web framework's ErrorWindow (nl.quarara.esp): a window with an error message and a button
 * that closes it.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class ErrorWindow extends Window
{
	private static final long serialVersionUID = 1L;

	public ErrorWindow( String message )
	{
		super( null, "error" );
		add( new Message( message, "error" ) );
		add( new Close() );
	}

	private class Close extends Action
	{
		private static final long serialVersionUID = 1L;

		Close()
		{
			super( "OK" );
		}

		public boolean execute( DataObject object ) throws Exception
		{
			closeWindow( object );
			return true;
		}
	}
}
