/*
 * Declares a log entry recording a menuOption together with the user and installed-app object ids,
 * a user string, a change timestamp and a bewerking string.
 */
package nl.braravel.start.db;

import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;

public interface MenuLog extends BusinessObject
{
	static final String BEWERKING 	= "bewerking";
	static final String DATE_CHANGED= "dateChanged";
	/**
	 * The values "iNSAPOBJID" and "uSROBJID" keep the leading lowercase letter used by the bean
	 * fields.
	 */
	static final String INSAPOBJID 	= "iNSAPOBJID";
	static final String MENU_OPTION	= "menuOption";
	static final String OBJ_ID 		= "objId";
	static final String USER 		= "user";
	static final String USROBJID 	= "uSROBJID";

	long getObjId() throws Exception; 

	/**
	 * Unlike MenuOption, this interface has setters for these ids as well as getters.
	 */
	long getUSROBJID() throws Exception; 

	long getINSAPOBJID() throws Exception; 

	String getMenuOption() throws Exception; 

	String getUser() throws Exception; 

	/**
	 * Returns a java.sql.Timestamp, which may be null when the bean default is kept.
	 */
	Timestamp getDateChanged() throws Exception; 

	String getBewerking() throws Exception; 

	void setUSROBJID(long USROBJID) throws Exception; 

	void setINSAPOBJID(long INSAPOBJID) throws Exception; 

	void setMenuOption(String menuOption) throws Exception; 

	void setUser(String user) throws Exception; 

	void setDateChanged(Timestamp dateChanged) throws Exception; 

	void setBewerking(String bewerking) throws Exception; 

	/**
	 * Two getters return the same bean type, the one that update accepts.
	 */
	MenuLogDataBean getDataBean() throws Exception; 

	MenuLogDataBean getMenuLogDataBean() throws Exception;
	
	void delete() throws Exception; 

	void update(MenuLogDataBean menuLogDataBean) throws Exception; 

}
