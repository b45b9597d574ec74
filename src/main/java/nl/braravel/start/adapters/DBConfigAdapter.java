/*
 * Lets a user enter the system, user, password and library for the database connection, checks
 * them by logging in, and stores them in the jsql configuration. The constructor first calls
 * ApplicationLifeCycleListener.copyPropertiesFiles, then loads the current values through
 * StartDBPropertiesHelper and prefills four mandatory fields. save patches the system and library
 * into the JDBC URL, stores the URL, user, password and schema, and marks the settings valid.
 * download serves the current configuration entries as a text file.
 */
package nl.braravel.start.adapters;

import nl.braravel.start.StartDBConfigProperties;
import nl.braravel.start.StartDBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.session.ApplicationLifeCycleListener;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.jsql.DBConfigProperties;

public class DBConfigAdapter extends Adapter
{
  private static final long serialVersionUID = 8018562906171162772L;
  /**
   * This is the name of the page.
   */
  public static final String PAGE = DBConfigAdapter.class.getName();
  /**
   * These fields live on the adapter instance, so show and save work on the same values entered by
   * the user.
   */
  private FieldGroup         fg      = new FieldGroup();
  private Field              system   = new Field("Label.System");
  private Field              userId   = new Field("Label.User", "upper");
  private Field              password = new Field("Label.Password", "password");
  private Field              library   = new Field("Label.Library", "upper");
  private FloatBar           fb = new FloatBar();

  public DBConfigAdapter(DataObject object) throws Exception
  {
    super(object);
    showTaskBar(false);
    // Runs before the values are read, so the fields reflect the state after the copy.
    ApplicationLifeCycleListener.copyPropertiesFiles();
    // Fills the helper's static fields that the setValue calls below read.
    StartDBPropertiesHelper.getProperties();
    
    system.setLength(10);
    system.setMandatory(true);
    system.setValue(StartDBPropertiesHelper.getSystem());
    fg.add(system);
    
    userId.setLength(10);
    // Only user and library are capped at 10 characters; for system and password, setLength alone
    // is applied.
    userId.setMaxLength(10);
    userId.setMandatory(true);
    userId.setValue(StartDBPropertiesHelper.getUser());
    fg.add(userId);
    
    password.setLength(10);
    password.setMandatory(true);
    password.setValue(StartDBPropertiesHelper.getPassword());
    fg.add(password);
    
    library.setLength(10);
    library.setMaxLength(10);
    library.setMandatory(true);
    library.setValue(StartDBPropertiesHelper.getLibrary());
    fg.add(library);
    
    Action save = new Action("Button.OK", this, "save");
    save.setDefault(true);
    save.setValidationEnabled(true);
    fb.addAction(save);
    Action download = new Action("Button.Download", this, "download");
    download.setIsDownloadAction(true);
    fb.addAction(download);
  }

  public DataObject show(DataObject object) throws Exception
  {
    clearScreen(false, false, true);
    object.addUIObject(new Header("Title.DBConfig", "screen_name"));
    object.addUIObject(fg);
    object.addUIObject(fb);
    return object;
  }

  public DataObject save(DataObject object) throws Exception
  {
    // Tests the trimmed input with a real login; a non-null result is an error message, which is
    // shown while nothing is saved.
    LoginHelper loginHelper = new LoginHelper(system.getValue().trim(), userId.getValue().trim(), password.getValue()
        .trim());
    String message = loginHelper.login();
    if (message != null)
    {
      object.addUIObject(new Message(message));
      return object;
    }
    // The connection served only as a check and is closed right away.
    loginHelper.logout();
    String url = StartDBConfigProperties.getURL();
    
    // Set system in url
    int b = url.indexOf("as400:");
    // Replaces the text between "as400:" and the next ';' or the end of the URL; for example,
    // "jdbc:as400:OLD;naming=system" with system NEW becomes "jdbc:as400:NEW;naming=system", and b
    // + 6 keeps the 6-character marker itself.
    if (b > -1)
    {
      int e = url.indexOf(";", b);
      if (e == -1)
      {
        e = url.length();
      }
      url = new StringBuilder(url.substring(0, b + 6)).append(system.getValue().trim()).append(url.substring(e))
          .toString();
    }
    
    // Set library in url
    b = url.indexOf("package library=");
    // Same pattern for the 16-character marker "package library="; for example, "...;package
    // library=OLDLIB;x" becomes "...;package library=NEWLIB;x". A URL lacking either marker keeps
    // that part unchanged.
    if (b > -1)
    {
      int e = url.indexOf(";", b);
      if (e == -1)
      {
        e = url.length();
      }
      url = new StringBuilder(url.substring(0, b + 16)).append(library.getValue().trim()).append(url.substring(e))
          .toString();
    }
    StartDBConfigProperties.setURL(url);
    
    StartDBConfigProperties.setUser(userId.getValue().trim());
    StartDBConfigProperties.setPassword(password.getValue().trim());
    // The library entered by the user also becomes the schema, so the URL and the schema stay
    // consistent.
    StartDBConfigProperties.setSchema(library.getValue().trim());
    
    // The message combines the translated confirmation with the path of the properties resource
    // found through DBConfigProperties' class loader.
    object.addUIObject(new Message(new StringBuilder(String.valueOf(object.translate("config_is_saved", object.getLocale())))
    .append(": ").append(DBConfigProperties.class.getClassLoader().getResource(StartDBPropertiesHelper.FILENAME).getPath())
    .toString()));
    // Called only after every value has been stored.
    ApplicationLifeCycleListener.settingsValid(true);
    return object;
  }
  
  public DataObject download(DataObject object) throws Exception
  {
    // Passes false for localhost, so db_url is written unchanged; only the debug log masks
    // db_password.
    BinaryObject bobj = new BinaryObject(StartDBPropertiesHelper.getBytes(StartDBPropertiesHelper.getPropertyList(), false), "text/plain", object);
    bobj.openSaveAsDialog(StartDBPropertiesHelper.FILENAME);
    return bobj;
  }
}
