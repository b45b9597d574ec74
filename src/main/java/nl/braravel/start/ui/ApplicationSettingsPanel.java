package nl.braravel.start.ui;

import java.util.Map;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;

/**
 * Panel with general application settings.
 *
 * Every change of a field is written directly to the given ApplicationSettings.
 */
public class ApplicationSettingsPanel extends Panel {

  private static final long serialVersionUID = 1622398663740429185L;

  private ApplicationSettings applicationSettings;

  private CheckBox saveUser;
  private CheckBox savePassword;
  private NumberField interval;
  private ComboBox application;
  private Field report;
  private Field mailserver;
  private Field mailport;
  private Field defaultMail;

  /**
   *
   * @param settings - map used to read and store the settings
   */
  public ApplicationSettingsPanel(final Map settings) throws Exception {
    // Adapts a plain Map. Stored values are read through String.valueOf, an absent key reads as
    // null, and writes always put Strings.
    this("Settings", new ApplicationSettings() {
      private static final long serialVersionUID = -7630892858850759557L;

      @Override
      public String getValue(String key) {
        Object value = settings.get(key);
        return value == null ? null : String.valueOf(value);
      }

      @Override
      public void setValue(String key, String value) {
        settings.put(key, value);
      }
    });
  }

  /**
   * @param headerLabel
   *
   * @throws Exception
   */
  public ApplicationSettingsPanel(String headerLabel, ApplicationSettings applicationSettings) throws Exception {

    this.applicationSettings = applicationSettings;

    // The header is added only for a non-blank label.
    if (headerLabel != null && headerLabel.trim().length() > 0) {
      addUIObject(new Header(headerLabel, "screen_name"));
    }
    // The order of these calls is the on-screen order: login, mail, application.
    addUIObject(createLoginFieldGroup());
    addUIObject(createMailfieldGroup());
    addUIObject(createApplicationFieldGroup());

  }

  /**
   * Create and return a FieldGroup of application settings fields.
   *
   * @return FieldGroup with application settings fields
   *
   * @throws Exception
   */
  private FieldGroup createApplicationFieldGroup() throws Exception {
    FieldGroup applicationFieldGroup;
    applicationFieldGroup = new FieldGroup("Application");
    interval = new NumberField("refreshInterval", 0L, 3);
    interval.setName("refreshInterval");
    // The refresh interval has a lower bound of 5.
    interval.setMinValue(5L, true);
    applicationFieldGroup.add(interval);
    initialize(interval);
    // The empty option comes first and is the default, so no base application is selected until
    // one is chosen.
    Option[] options = {new Option("", ""), new Option("FMS", "FMS"), new Option("FIS2000", "FIS2000")};
    application = new ComboBox(options);
    application.setLabel("baseApplication");
    application.setDefaultOptionValue("");
    application.setName("baseApplication");
    applicationFieldGroup.add(application);
    initialize(application);
    report = new Field("reportFolder");
    report.setName("reportFolder");
    report.setMaxLength(50);
    applicationFieldGroup.add(report);
    initialize(report);
    return applicationFieldGroup;
  }

  /**
   * Create and return a FieldGroup of login settings fields.
   *
   * @return FieldGroup with login settings fields
   *
   * @throws Exception
   */
  private FieldGroup createLoginFieldGroup() throws Exception {
    FieldGroup loginFieldGroup;
    loginFieldGroup = new FieldGroup("login");
    saveUser = new CheckBox("saveUser", true);
    saveUser.setName("saveUser");
    loginFieldGroup.add(saveUser);
    initialize(saveUser);
    savePassword = new CheckBox("savePassword", true);
    savePassword.setName("savePassword");
    loginFieldGroup.add(savePassword);
    initialize(savePassword);
    return loginFieldGroup;
  }

  /**
   * Create and return a FieldGroup of mail settings fields.
   *
   * @return FieldGroup with mail settings fields
   *
   * @throws Exception
   */
  private FieldGroup createMailfieldGroup() throws Exception {
    FieldGroup mailFieldGroup;
    mailFieldGroup = new FieldGroup("mail");
    defaultMail = new Field("defaultMail");
    defaultMail.setName("defaultMail");
    defaultMail.setLength(50);
    defaultMail.setMaxLength(50);
    mailFieldGroup.add(defaultMail);
    initialize(defaultMail);
    mailserver = new Field("mailserver");
    mailserver.setName("mailserver");
    mailFieldGroup.add(mailserver);
    initialize(mailserver);
    mailport = new Field("mailport", "number");
    mailport.setName("mailport");
    mailport.setLength(5);
    mailport.setMaxLength(5);
    // The default port 25 is set before initialize, so a stored non-blank value replaces it and a
    // blank one keeps 25.
    mailport.setValue("25");
    mailFieldGroup.add(mailport);
    initialize(mailport);
    return mailFieldGroup;

  }

  /**
   * Load the stored value into the component and store every change back into the settings.
   *
   * @param inputComponent
   */
  private void initialize(InputComponent inputComponent) {

    // Settings are keyed by the component name, so setName must be called before initialize. The
    // listener writes back under the same name.
    String value = applicationSettings.getValue(inputComponent.getName());

    // A null or blank stored value leaves the component's own default in place.
    if (value != null && value.trim().length() > 0) {
      inputComponent.setValueAsString(value);
    }
    inputComponent.addOnChangeListener(new EventListener() {
      private static final long serialVersionUID = 1;

      public void event(UIObject object, String type) throws Exception {
        // Every change is written to the settings immediately; there is no separate save step.
        applicationSettings.setValue(object.getName(), ((InputComponent) object).getValue());
      }
    });
  }
}
