/*
 * Stand-in for the web framework's ContextAction (nl.quarara.esp): an action of a table row; pressed, the row
 * is the selected item (TableHelper.getSelectedItem) while the wrapped action runs.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class ContextAction extends Action
{
	private static final long serialVersionUID = 1L;

	private final Action action;

	public ContextAction( Action action )
	{
		super( action.getLabel() );
		this.action = action;
	}

	public boolean execute( DataObject object ) throws Exception
	{
		object.setExecutedActionObject( action );
		return action.execute( object );
	}
}
