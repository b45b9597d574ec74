/*
 * Serializable string key/value store that ApplicationSettingsPanel reads from and writes to.
 */
package nl.braravel.start.ui;

import java.io.Serializable;

public interface ApplicationSettings extends Serializable {

  String getValue(String key);

  void setValue(String key, String value);
}
