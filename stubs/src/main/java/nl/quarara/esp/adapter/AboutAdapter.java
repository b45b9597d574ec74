/*
 * Stand-in for the web framework's AboutAdapter (nl.quarara.esp): the page about the application: its name and
 * version and the user, as the subclass gives them, the subclass's extra information (getExtraInfo: rows of
 * group, label and content, shown under their group), and, when the subclass has a method jobLog, its download.
 */
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Panel;

public abstract class AboutAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public AboutAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	protected abstract String getApplicationName();

	protected abstract String getApplicationVersion();

	protected abstract String getUserId();

	protected abstract String getUserDescription();

	/** Rows of { group, label, content } shown after the application's own; none by default. */
	protected String[][] getExtraInfo()
	{
		return null;
	}

	public DataObject about( DataObject object ) throws Exception
	{
		clearScreen( true, true );
		object.addUIObject( new Header( translate( "about" ) + " " + getApplicationName(), "screen_name" ) );
		Panel info = new Panel( "about" );
		info.addUIObject( line( "Label.Application", getApplicationName() ) );
		info.addUIObject( line( "Label.Version", getApplicationVersion() ) );
		info.addUIObject( line( "Label.User", getUserId() ) );
		info.addUIObject( line( "Label.UserDescription", getUserDescription() ) );
		object.addUIObject( info );
		String[][] extraInfo = getExtraInfo();
		String group = null;
		Panel groupPanel = null;
		for ( int i = 0; extraInfo != null && i < extraInfo.length; i++ )
		{
			String[] row = extraInfo[i];
			if ( row == null || row.length < 3 )
			{
				continue;
			}
			if ( groupPanel == null || !String.valueOf( row[0] ).equals( group ) )
			{
				group = String.valueOf( row[0] );
				object.addUIObject( new Header( row[0], "group_name" ) );
				groupPanel = new Panel( group );
				object.addUIObject( groupPanel );
			}
			groupPanel.addUIObject( line( row[1], row[2] ) );
		}
		Panel actions = new Panel();
		if ( hasJobLog() )
		{
			actions.addUIObject( new Action( "MenuItem.Joblog", this, "jobLog" ).setIsDownloadAction( true ) );
		}
		actions.addUIObject( new Action( "button-exit", this, "finish" ) );
		object.addUIObject( actions );
		return object;
	}

	public DataObject show( DataObject object ) throws Exception
	{
		return about( object );
	}

	/** A label and its content, read-only, on a line of its own. */
	private Panel line( String label, String content )
	{
		Field field = new Field( "about" + label );
		field.setLabel( label );
		field.setValue( content == null ? "" : content );
		field.setReadonly( true );
		Panel line = new Panel();
		line.addUIObject( field );
		return line;
	}

	/** Whether the subclass offers its job log (a method jobLog(DataObject)). */
	private boolean hasJobLog()
	{
		try
		{
			return DataObject.class.isAssignableFrom( getClass().getMethod( "jobLog", DataObject.class ).getReturnType() );
		}
		catch ( NoSuchMethodException e )
		{
			return false;
		}
	}
}
