/*
 * Declares a MenuOption row whose three properties are exactly the fields of MenuOptionPK.
 */
package nl.braravel.start.db;

import nl.quarara.jsql.BusinessObject;

/**
 * Only getters are declared, so changes go through update or by replacing the row.
 */
public interface MenuOption extends BusinessObject
{
	static final String INSAPOBJID 	= "iNSAPOBJID";
	static final String MENU_OPTION	= "menuOption";
	static final String USROBJID 	= "uSROBJID";

	long getUSROBJID() throws Exception; 

	long getINSAPOBJID() throws Exception; 

	String getMenuOption() throws Exception; 

	MenuOptionDataBean getDataBean() throws Exception; 
	
	MenuOptionDataBean getMenuOptionDataBean() throws Exception; 

	void delete() throws Exception; 
	
	/**
	 * Applies the fields of the bean to this row.
	 */
	void update(MenuOptionDataBean menuOptionDataBean) throws Exception; 

}
