/*
 * Settings panel with two login checkboxes in a field group and a refresh interval number field,
 * each bound to a string key/value store under the component's name. When the panel is built, each
 * component is filled from the store if a non-blank value exists, and a change listener writes
 * each edit back under the same name. The Map constructor adapts a plain map to that store and
 * uses the header Settings.
 */
package nl.braravel.start.ui;

import java.util.Map;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;

public class ApplicationSettingsPanel extends Panel {
	private static final long serialVersionUID = 1622398663740429185L;

	/**
	 * Read by initialize and by every change listener, so it must be assigned before any component
	 * is created.
	 */
	private ApplicationSettings applicationSettings;
	
	private CheckBox saveUser;
	private CheckBox savePassword;
	private NumberField interval;
 
	public ApplicationSettingsPanel(final Map settings) throws Exception {
		this("Settings", 
			new ApplicationSettings() {
				private static final long serialVersionUID = -7630892858850759557L;

				public String getValue(String key) { 
					Object value = settings.get(key); 
					// Non-string map values are turned into text with String.valueOf, so an
					// Integer 30 reads as "30"; a missing key stays null.
					return value == null ? null : String.valueOf(value);
				}
				public void setValue(String key, String value) {
					settings.put(key,value);
				}
			});
	}

	public ApplicationSettingsPanel(String headerLabel, ApplicationSettings applicationSettings) throws Exception {
		this.applicationSettings = applicationSettings;

		// A null or blank label leaves the header out.
		if (headerLabel != null && headerLabel.trim().length() > 0) {
			addUIObject(new Header(headerLabel,"screen_name"));
		}

		addUIObject(createLoginFieldGroup());
		
		interval = new NumberField("refreshInterval",0L, 3);
		interval.setName("refreshInterval");
		// Sets a minimum interval of 5.
		interval.setMinValue(5L,true);
		addUIObject(interval);
		initialize(interval);
	}
	
	private FieldGroup createLoginFieldGroup() throws Exception {
		FieldGroup loginFieldGroup = new FieldGroup("login");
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

	private void initialize(InputComponent inputComponent) {
		// The component's name is the settings key, so setName must come before initialize.
		String value = applicationSettings.getValue(inputComponent.getName());
		// Blank stored values are ignored, which leaves the component with the value it was
		// constructed with.
		if (value != null && value.trim().length() > 0) {
		  inputComponent.setValueAsString(value);
		}
		inputComponent.addOnChangeListener(new EventListener() {
			private static final long serialVersionUID = 1L;
			public void event(UIObject object, String eventName) throws Exception {
				// Every change is stored at once as the component's current value.
				applicationSettings.setValue(object.getName(), ((InputComponent) object).getValue());
			};
		});
	}

}
