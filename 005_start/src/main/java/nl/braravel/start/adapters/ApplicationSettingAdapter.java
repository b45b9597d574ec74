/*
 * Shows the application settings panel and saves its contents when OK is pressed. The panel is
 * given the very cache object from Constants.getProperties. save passes that same object back, so
 * Constants keeps its cache and persists that object's entries.
 */
package nl.braravel.start.adapters;

import java.util.Hashtable;

import nl.braravel.start.Constants;
import nl.braravel.start.ui.ApplicationSettingsPanel;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;

public class ApplicationSettingAdapter extends Adapter
{
  private static final long serialVersionUID = -5983137869908036165L;
  private FloatBar buttonBar = new FloatBar();
  private Hashtable applicationSettings;
  private ApplicationSettingsPanel applicationSettingsPanel;

  public ApplicationSettingAdapter(DataObject object) throws Exception
  {
    super(object);
    setSingleton(true);
    // The field and the panel share one reference to the cached settings, and that sharing is what
    // save depends on.
    applicationSettingsPanel = new ApplicationSettingsPanel(applicationSettings = Constants.getProperties());
    Action save = new Action("Button.OK", this, "save");
    save.setDefault(true);
    // Validation is enabled so the panel's input is checked before save is invoked.
    save.setValidationEnabled(true);
    buttonBar.addAction(save);
    buttonBar.addAction(new Action("Button.Exit", this, "finish"));
  }

  public DataObject main(DataObject object) throws Exception
  {
    clearScreen(true, false, true);

    object.addUIObject(new Header("settings", "screen_name"));
    object.addUIObject(applicationSettingsPanel);
    object.addUIObject(buttonBar);
    return object;
  }

  public DataObject save(DataObject object) throws Exception
  {
    // Because the object is the cache itself, setProperties skips replacing it and writes each
    // entry back as an application setting; the screen is closed afterwards.
    Constants.setProperties(applicationSettings);
    return finish(object);
  }

  public String getDescription()
  {
    return translate(getShortDescription());
  }

  public String getShortDescription()
  {
    return "settings";
  }

  public String getProcessIconUrl()
  {
    return "cog.png";
  }
}
