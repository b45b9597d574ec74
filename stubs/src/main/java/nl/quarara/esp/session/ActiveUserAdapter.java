/*
 * Stand-in for the web framework's ActiveUserAdapter (nl.quarara.esp): the page that lists the users signed on
 * in this JVM (ActiveUsers).
 */
package nl.quarara.esp.session;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Header;

public class ActiveUserAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	private static final String[] NAMES = { "user", "description", "address", "since" };
	private static final String[] LABELS = { "Label.User", "Label.Description", "Label.Address", "Label.Since" };

	public ActiveUserAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	public DataObject show( DataObject object ) throws Exception
	{
		clearScreen( true, true );
		object.addUIObject( new Header( "MenuItem.ActiveUsers", "screen_name" ) );
		CollectionTable table = new CollectionTable( ActiveUsers.ActiveUser.class, ActiveUsers.getUsers(), 0 );
		table.setName( "activeUsers" );
		table.setColumnNames( NAMES );
		table.setColumnLabels( LABELS );
		table.setSelectable( false );
		TableHelper.createMenu( table, new Action[] { new Action( "Button.Refresh", this, "show" ), new Action( "button-exit", this, "finish" ) },
			new Action[0] );
		table.reload();
		object.addUIObject( table );
		return object;
	}
}
