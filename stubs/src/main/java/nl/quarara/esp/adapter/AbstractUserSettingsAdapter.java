/*
 * Stand-in for the web framework's AbstractUserSettingsAdapter (nl.quarara.esp): the page that shows the user's
 * settings (the session's setting store, ESPSessionContext) as named values and saves what the user changes:
 * an emptied value removes its setting, a new name and value add one. A session without a store gets one for the
 * signed-on user (the data object's application identifying string) in the database the subclass names
 * (getDBData).
 */
package nl.quarara.esp.adapter;

import java.util.LinkedHashMap;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.UserSettings;

public abstract class AbstractUserSettingsAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();
	private final Field newName = new Field( "new-setting-name" );
	private final Field newValue = new Field( "new-setting-value" );

	public AbstractUserSettingsAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	/** The database of the settings, for a session that has no setting store yet; none by default. */
	protected DBData getDBData()
	{
		return null;
	}

	/** The session's setting store; made for the signed-on user when the session has none. */
	protected UserSettings getSettings( DataObject object ) throws Exception
	{
		UserSettings settings = ESPSessionContext.getSettingStore();
		DBData dbData = getDBData();
		String user = object.getApplicationIdentifyingString();
		if ( settings == null && dbData != null && user != null && user.trim().length() > 0 )
		{
			settings = new UserSettings( dbData.getApplication(), user.trim(), "" );
			ESPSessionContext.setSettingStore( settings );
		}
		if ( settings == null )
		{
			throw new UserMessageException( translate( "msg-no-user-settings" ) );
		}
		return settings;
	}

	public DataObject main( DataObject object ) throws Exception
	{
		clearScreen( true, true );
		object.addUIObject( new Header( "Title.UserSettings", "screen_name" ) );
		UserSettings settings = getSettings( object );
		settings.reload();
		fields.clear();
		Panel form = new Panel( "settings" );
		for ( Map.Entry<String, String> setting : settings.getValues().entrySet() )
		{
			Field field = new Field( "setting:" + setting.getKey() );
			field.setLabel( setting.getKey() );
			field.setValue( setting.getValue() );
			fields.put( setting.getKey(), field );
			form.addUIObject( line( field ) );
		}
		newName.setValue( "" );
		newValue.setValue( "" );
		form.addUIObject( line( newName ) );
		form.addUIObject( line( newValue ) );
		Action save = new Action( "button-save", this, "save" );
		save.setDefault( true );
		form.addUIObject( save );
		form.addUIObject( new Action( "button-exit", this, "finish" ) );
		object.addUIObject( form );
		return object;
	}

	public DataObject show( DataObject object ) throws Exception
	{
		return main( object );
	}

	/** Stores the changed values, removes the emptied ones and adds the new one. */
	public DataObject save( DataObject object ) throws Exception
	{
		UserSettings settings = getSettings( object );
		for ( Map.Entry<String, Field> field : fields.entrySet() )
		{
			String value = field.getValue().getValue();
			if ( value.trim().length() == 0 )
			{
				settings.remove( field.getKey() );
			}
			else if ( !value.equals( settings.getValue( field.getKey() ) ) )
			{
				settings.setValue( field.getKey(), value );
			}
		}
		String name = newName.getValue().trim();
		if ( name.length() > 0 )
		{
			settings.setValue( name, newValue.getValue() );
		}
		main( object );
		object.addUIObject( new Message( translate( "msg-settings-saved" ) ) );
		return object;
	}

	private static Panel line( Field field )
	{
		Panel line = new Panel();
		line.addUIObject( field );
		return line;
	}
}
