/*
 * Shows a settings screen for the application's stored properties and saves them when OK is
 * pressed. The constructor hands the table from Constants.getProperties to the settings panel and
 * keeps the same instance. As a result, save writes back whatever that shared table holds at that
 * moment. save first makes sure the report folder exists, then stores the settings and closes the
 * screen.
 */
package nl.braravel.start.adapters;

import java.io.File;
import java.util.Hashtable;

import nl.braravel.start.Constants;
import nl.braravel.start.ui.ApplicationSettingsPanel;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ErrorWindow;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;

public class ApplicationSettingAdapter extends Adapter {

	private static final long serialVersionUID = -5983137869908036165L;

	private FloatBar buttonBar = new FloatBar();

	private Hashtable applicationSettings;

	private ApplicationSettingsPanel applicationSettingsPanel;

	public ApplicationSettingAdapter(DataObject object)
			throws Exception {
		super( object );
		setSingleton( true );
		applicationSettingsPanel = new ApplicationSettingsPanel(
			applicationSettings = Constants.getProperties() );
		// OK is the default action, validates the form and calls save by name; exit calls finish.
		Action action = new Action( "button-ok", this,
			"save" );
		action.setDefault( true );
		action.setValidationEnabled( true );
		buttonBar.addAction( action );
		buttonBar.addAction( new Action( "button-exit",
			this, "finish" ) );
	}

	public DataObject main( DataObject object )
			throws Exception {
		clearScreen( true, false, true );
		object.addUIObject( new Header( "settings",
			"screen_name" ) );
		object.addUIObject( applicationSettingsPanel );
		object.addUIObject( this.buttonBar );
		return object;
	}

	public DataObject save( DataObject object )
			throws Exception {
		// A missing reportFolder entry skips the folder check. If the folder cannot be created, an
		// error window is added, but the settings are still stored and the screen finished.
		String path = ( String ) applicationSettings.get( "reportFolder" );
		File dir = path == null ? null : new File( path );
		checkAndOrCreateDir( object, dir );
		Constants.setProperties( applicationSettings );
		return finish( object );
	}

	public String getDescription() {
		return translate( getShortDescription() );
	}

	public String getShortDescription() {
		return "settings";
	}

	public String getProcessIconUrl() {
		return "cog.png";
	}

	private DataObject checkAndOrCreateDir(
			DataObject object, File dir ) {
		try {
			// An existing path, even a plain file, counts as done; mkdirs also creates any missing
			// parent folders.
			if ( dir == null || dir.exists() ) {
				return object;
			}
			if ( !dir.mkdirs() ) {
				object.addUIObject( new ErrorWindow(
					"create_folder_failed" ) );
			}
		} catch ( SecurityException e ) {
			object.addUIObject( new ErrorWindow(
				"not_authorized_to_create_folder" ) );
		}
		return object;
	}
}
