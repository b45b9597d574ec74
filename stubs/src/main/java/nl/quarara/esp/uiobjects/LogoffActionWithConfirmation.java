/*
 * Stand-in for the web framework's LogoffActionWithConfirmation (nl.quarara.esp): the log-off button; pressed,
 * it ends the session. With confirmation it first asks in a window, whose "yes" ends the session.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class LogoffActionWithConfirmation extends Action
{
	private static final long serialVersionUID = 1L;

	private final boolean confirmation;

	public LogoffActionWithConfirmation( String label, boolean confirmation )
	{
		super( label );
		this.confirmation = confirmation;
	}

	public boolean execute( DataObject object ) throws Exception
	{
		if ( !confirmation )
		{
			object.endSession();
			return true;
		}
		Window window = new Window( null, label );
		window.add( new Message( "msg-confirm-logoff" ) );
		window.add( new Answer( "yes", window, true ) );
		window.add( new Answer( "no", window, false ) );
		object.addUIObject( window );
		return true;
	}

	/** An answer in the confirmation window: yes ends the session, no closes the window. */
	private static class Answer extends Action
	{
		private static final long serialVersionUID = 1L;

		private final Window window;
		private final boolean yes;

		Answer( String label, Window window, boolean yes )
		{
			super( label );
			this.window = window;
			this.yes = yes;
		}

		public boolean execute( DataObject object ) throws Exception
		{
			window.closeWindow( object );
			if ( yes )
			{
				object.endSession();
			}
			return true;
		}
	}
}
