/*
 * Declares a name/value setting row whose name serves as the key used by
 * ApplicationSettingManager.
 */
package nl.braravel.start.db;

import nl.quarara.jsql.BusinessObject;

public interface ApplicationSetting extends BusinessObject
{
	static final String NAME 		= "name";
	static final String VALUE 		= "value";

	String getName() throws Exception; 

	String getValue() throws Exception; 

	/**
	 * Only the value has a setter, so the name stays fixed once the row exists.
	 */
	void setValue(String value) throws Exception; 

	ApplicationSettingDataBean getDataBean() throws Exception; 
	
	ApplicationSettingDataBean getApplicationSettingDataBean() throws Exception; 

	void delete() throws Exception; 
	
	void update(ApplicationSettingDataBean applicationSettingDataBean) throws Exception; 

}
