/*
 * Keeps user settings through the framework's base adapter, pointing it at the default database
 * data registered under the name start.
 */
package nl.braravel.start.adapters;

import nl.quarara.esp.adapter.AbstractUserSettingsAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jsql.DBData;

public class UserSettingsAdapter extends AbstractUserSettingsAdapter {
	private static final long serialVersionUID = -5983137869908036165L;

	public UserSettingsAdapter(DataObject dataobject) throws Exception {
		super(dataobject);
	}

	@Override
	protected DBData getDBData() {
		return DBData.getDefaultDBData("start");
	}
}
